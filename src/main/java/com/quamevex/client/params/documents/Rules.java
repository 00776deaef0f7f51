/*
 * Carries custom document processing rules (preprocessing, segmentation, parent mode, subchunk
 * segmentation) as a Lombok bean, where fastjson maps multi-word fields to snake_case keys.
 */
package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 规则
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class Rules {

    /**
     * 预处理规则，数组中的每个对象定义了一条规则
     */
    @JSONField(name = "pre_processing_rules")
    private List<PreProcessingRules> preProcessingRules;

    /**
     * Has no JSONField, so fastjson uses the property name "segmentation" as its key.
     */
    private Segmentation segmentation;

    /**
     * 父块的模式
     */
    @JSONField(name = "parent_mode")
    private String parentMode;

    /**
     * 子块的分段配置
     */
    @JSONField(name = "subchunk_segmentation")
    private SubchunkSegmentation subchunkSegmentation;
}
