package com.quamevex.client.params.documents;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 处理规则
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ProcessingRule {

    /**
     * 处理模式
     */
    private String mode;

    /**
     * 自定义规则
     */
    private Rules rules;
}
