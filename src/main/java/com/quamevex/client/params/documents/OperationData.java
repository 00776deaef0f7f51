package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 操作数据
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OperationData {

    /**
     * 文档 ID
     */
    @JSONField(name = "document_id")
    private String documentId;

    /**
     * 元数据列表
     */
    @JSONField(name = "metadata_list")
    private List<Metadata> metadataList;

}
