package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Retrieval Model
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RetrievalModel {

    /**
     * 搜索方法
     */
    @JSONField(name = "search_method")
    private String searchMethod;

    /**
     * 是否启用重排序
     */
    @JSONField(name = "reranking_enable")
    private Boolean rerankingEnable;

    /**
     * 重排序模型的配置
     */
    @JSONField(name = "reranking_model")
    private RerankingModel rerankingModel;

    /**
     * 返回结果数量
     */
    @JSONField(name = "top_k")
    private Integer topK;

    /**
     * 是否启用分数阈值
     */
    @JSONField(name = "score_threshold_enabled")
    private Boolean scoreThresholdEnabled;

    /**
     * 分数阈值
     */
    @JSONField(name = "score_threshold")
    private Float scoreThreshold;
}
