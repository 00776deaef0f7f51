package com.quamevex.client.params.documents;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 预处理规则
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PreProcessingRules {

    /**
     * 规则标识，如 remove_extra_spaces、remove_urls_emails
     */
    private String id;

    /**
     * 是否启用
     */
    private Boolean enabled;
}
