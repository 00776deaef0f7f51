package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分段配置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class Segmentation {

    /**
     * 自定义分段标识符
     */
    private String separator;

    /**
     * 分段的最大长度
     */
    @JSONField(name = "max_tokens")
    private Integer maxTokens;

}
