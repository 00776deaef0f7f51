/*
 * Holds the request body for adding a text document, serialized with fastjson so that camel-case
 * fields go out under the snake_case keys given in @JSONField. It can be filled through the Lombok
 * builder or all-args constructor, or through the four-argument constructor that applies defaults.
 * With defaultLibrary false only name and text are set and every other field stays null. With
 * defaultLibrary true the indexing, form, language and hierarchical processing rule are filled,
 * and isFirst true also sets the retrieval and embedding model settings.
 */
package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AddDocumentRequest {

    /**
     * 文件名称
     */
    private String name;

    /**
     * 文件文本内容
     */
    private String text;

    /**
     * 索引方式
     */
    @JSONField(name = "indexing_technique")
    private String indexingTechnique;

    /**
     * doc_form 索引内容的形式
     */
    @JSONField(name = "doc_form")
    private String docForm;

    /**
     * doc_language 语言
     */
    @JSONField(name = "doc_language")
    private String docLanguage;

    /**
     * process_rule 处理规则
     */
    @JSONField(name = "process_rule")
    private ProcessingRule processRule;

    /**
     * Retrieval settings; the four-argument constructor sets them only when both flags are true,
     * otherwise they stay null.
     */
    @JSONField(name = "retrieval_model")
    private RetrievalModel retrievalModel;

    @JSONField(name = "embedding_model")
    private String embeddingModel;

    @JSONField(name = "embedding_model_provider")
    private String embeddingModelProvider;

    /**
     * defaultLibrary 为 true 时填充默认的索引与分段规则；isFirst 为 true 时再设置检索与嵌入模型
     */
    public AddDocumentRequest(String name, String text, Boolean defaultLibrary, Boolean isFirst) {
        this.name = name;
        this.text = text;
        // Both flags are unboxed, so a null argument throws NullPointerException; isFirst is only
        // read when defaultLibrary is true.
        if (defaultLibrary) {
            this.indexingTechnique = "high_quality";
            this.docForm = "hierarchical_model";
            this.docLanguage = "Chinese";
            List<PreProcessingRules> preProcessingRules = new ArrayList<>();
            preProcessingRules.add(PreProcessingRules.builder().id("remove_extra_spaces").enabled(true).build());
            preProcessingRules.add(PreProcessingRules.builder().id("remove_urls_emails").enabled(false).build());
            // Parent chunks split on the five-asterisk separator up to 1000 tokens, and each is
            // subdivided on the four-asterisk separator up to 500 tokens, matching the
            // hierarchical mode and docForm set above.
            Rules rules = Rules.builder()
                    .preProcessingRules(preProcessingRules)
                    .segmentation(Segmentation.builder().separator("*****").maxTokens(1000).build())
                    .parentMode("paragraph")
                    .subchunkSegmentation(SubchunkSegmentation.builder().separator("****").maxTokens(500).build())
                    .build();
            this.processRule = ProcessingRule.builder().mode("hierarchical").rules(rules).build();
            if (isFirst) {
                this.retrievalModel = RetrievalModel.builder()
                        .searchMethod("hybrid_search")
                        .rerankingEnable(true)
                        .topK(10)
                        .scoreThresholdEnabled(true)
                        .scoreThreshold(0.3f)
                        .rerankingModel(RerankingModel.builder()
                                .rerankingProviderName("langgenius/tongyi/tongyi")
                                .rerankingModelName("gte-rerank")
                                .build())
                        .build();
                this.embeddingModel = "hunyuan-embedding";
                this.embeddingModelProvider = "langgenius/hunyuan/hunyuan";
            }
        }
    }
}
