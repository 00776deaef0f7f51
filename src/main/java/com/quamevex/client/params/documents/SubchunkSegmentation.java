/*
 * Holds sub-chunk splitting settings: a separator, a maximum length and an overlap, with the two
 * numeric fields mapped by fastjson to snake_case keys.
 */
package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, both constructors and a builder.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SubchunkSegmentation {

    /**
     * 子块分段标识符
     */
    private String separator;

    /**
     * 子块最大长度
     */
    @JSONField(name = "max_tokens")
    private Integer maxTokens;

    /**
     * 子块重叠长度
     */
    @JSONField(name = "chunk_overlap")
    private Integer chunkOverlap;
}
