/*
 * Holds one document record as read from or written to JSON, with each field bound to a snake_case
 * key through fastjson's JSONField; Lombok supplies accessors, equals, hashCode, both constructors
 * and a builder.
 */
package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The all-arguments constructor takes every field in declaration order, so adding or moving a
 * field changes its signature.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Document {

    @JSONField(name = "id")
    private String id;

    /**
     * Primitive, so a missing key leaves 0 rather than null, as with segment_count and
     * average_segment_length.
     */
    @JSONField(name = "position")
    private int position;

    @JSONField(name = "data_source_type")
    private String dataSourceType;

    @JSONField(name = "data_source_info")
    private DataSourceInfo dataSourceInfo;

    @JSONField(name = "dataset_process_rule_id")
    private String datasetProcessRuleId;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "created_from")
    private String createdFrom;

    @JSONField(name = "created_by")
    private String createdBy;

    @JSONField(name = "created_at")
    private Long createdAt;

    @JSONField(name = "tokens")
    private Integer tokens; // Use Integer as it can be null

    @JSONField(name = "indexing_status")
    private String indexingStatus;

    @JSONField(name = "completed_at")
    private Long completedAt; // Can be null

    /**
     * Unlike created_at, a primitive long that reads as 0 when the key is absent.
     */
    @JSONField(name = "updated_at")
    private long updatedAt;

    @JSONField(name = "indexing_latency")
    private Long indexingLatency; // Can be null

    @JSONField(name = "error")
    private String error; // Can be null

    /**
     * A missing key leaves false, indistinguishable from an explicit false.
     */
    @JSONField(name = "enabled")
    private boolean enabled;

    @JSONField(name = "disabled_at")
    private Long disabledAt; // Can be null

    @JSONField(name = "disabled_by")
    private String disabledBy; // Can be null

    @JSONField(name = "archived")
    private boolean archived;

    @JSONField(name = "segment_count")
    private int segmentCount;

    @JSONField(name = "average_segment_length")
    private int averageSegmentLength;

    /**
     * Boxed, so null marks an absent count rather than zero.
     */
    @JSONField(name = "word_count")
    private Integer wordCount;

    @JSONField(name = "hit_count")
    private Integer hitCount;

    @JSONField(name = "display_status")
    private String displayStatus;

    @JSONField(name = "doc_form")
    private String docForm;

    @JSONField(name = "doc_language")
    private String docLanguage;

    /**
     * Stays null, not an empty list, when the key is absent.
     */
    @JSONField(name = "doc_metadata")
    private List<Metadata> docMetadata;
}
