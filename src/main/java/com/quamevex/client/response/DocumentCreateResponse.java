/*
 * Holds a document creation reply: the created Document and its batch string.
 */
package com.quamevex.client.response;

import com.quamevex.client.params.documents.Document;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Without JSONField names, the fields map to the keys document and batch.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DocumentCreateResponse {
    /**
     * 文档
     */
    private Document document;

    /**
     * 批处理信息
     */
    private String batch;
}
