/*
 * Holds one segment as read from or sent to the API. Each JSONField annotation maps a camelCase
 * field to its snake_case JSON key, and Lombok generates the accessors, constructors and builder.
 */
package com.quamevex.client.params.segments;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 分段。Wrapper types stay null when unset, so a request carries only the fields the caller set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class Segment {

    @JSONField(name = "id")
    private String id;

    /**
     * Position within the document, counted from 1: the tests expect two segments added after one
     * existing segment to come back at 2 and 3.
     */
    @JSONField(name = "position")
    private Integer position;

    @JSONField(name = "document_id")
    private String documentId;

    /**
     * 分段内容
     */
    @JSONField(name = "content")
    private String content;

    /**
     * 答案（问答模式）
     */
    @JSONField(name = "answer")
    private String answer;

    @JSONField(name = "word_count")
    private Integer wordCount;

    /**
     * 关键词
     */
    @JSONField(name = "keywords")
    private List<String> keywords;

    @JSONField(name = "enabled")
    private Boolean enabled;

    @JSONField(name = "status")
    private String status;
}
