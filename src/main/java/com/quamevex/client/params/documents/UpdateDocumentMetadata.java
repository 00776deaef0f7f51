/*
 * Wraps a list of OperationData entries as a document metadata update body, which fastjson
 * serializes under the key operation_data.
 */
package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UpdateDocumentMetadata {

    /**
     * 文档列表
     */
    @JSONField(name = "operation_data")
    private List<OperationData> operationData;

}
