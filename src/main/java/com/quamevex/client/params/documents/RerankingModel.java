package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 重排序模型的配置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RerankingModel {

    /**
     * 重排提供商名称
     */
    @JSONField(name = "reranking_provider_name")
    private String rerankingProviderName;

    /**
     * 重排模型名称
     */
    @JSONField(name = "reranking_model_name")
    private String rerankingModelName;

}
