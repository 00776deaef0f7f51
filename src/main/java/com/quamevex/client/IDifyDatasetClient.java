package com.quamevex.client;

import com.alibaba.fastjson.JSONObject;
import com.quamevex.client.params.documents.AddDocumentRequest;
import com.quamevex.client.params.documents.Document;
import com.quamevex.client.params.documents.UpdateDocumentMetadata;
import com.quamevex.client.params.segments.Segment;
import com.quamevex.client.params.segments.SegmentAddRequest;
import com.quamevex.client.params.segments.SegmentUpdateRequest;
import com.quamevex.client.response.DatasetResponse;
import com.quamevex.client.response.DocumentCreateResponse;

import java.io.IOException;
import java.util.List;

/**
 * Contract for the dataset side of the Dify HTTP API: datasets, documents, segments and document
 * metadata. Implementations surface transport failures as IOException, and most calls may also
 * throw InterruptedException, so callers must handle both. Every id argument is placed into the
 * request path, so it must be non-null and belong to the dataset or document named before it.
 * Methods returning void give the caller no result body; a failed call is seen only through an
 * exception.
 */
public interface IDifyDatasetClient {


    /**
     * 获取数据集列表
     * @param page 页码
     * @param limit 每页条数
     * @param includeAll 是否包含所有
     * @param keyword 关键字
     * @param tagIds 标签ids
     */
    DatasetResponse<List<JSONObject>> getDatasets(Integer page, Integer limit, Boolean includeAll, String keyword, List<String> tagIds) throws IOException;

    /**
     * 新增文档 from文本
     * @param datasetId 数据集id
     * @param addDocumentRequest 文档参数
     */
    DocumentCreateResponse createDocumentByText(String datasetId, AddDocumentRequest addDocumentRequest) throws IOException, InterruptedException;

    /**
     * 更新文档 from文本
     * @param datasetId 数据集id
     * @param documentId 文档id
     * @param addDocumentRequest 文档参数
     */
    DocumentCreateResponse updateDocumentByText(String datasetId, String documentId, AddDocumentRequest addDocumentRequest) throws IOException, InterruptedException;

    /**
     * 获取文档列表
     * @param page 页码
     * @param limit 每页条数
     * @param datasetId 数据集id
     * @param keyword 关键字
     */
    DatasetResponse<List<Document>> getDocumentList(Integer page, Integer limit, String datasetId, String keyword)  throws IOException, InterruptedException;

    /**
     * 删除文档
     * @param datasetId 数据集id
     * @param documentId 文档id
     */
    void deleteDocument(String datasetId, String documentId) throws IOException, InterruptedException;

    /**
     * 获取文档信息
     * @param datasetId 数据集id
     * @param documentId 文档id
     */
    Document getDocumentInfo(String datasetId, String documentId) throws IOException, InterruptedException;

    /**
     * 创建分段
     */
    DatasetResponse<List<Segment>> createSegment(String datasetId, String documentId, SegmentAddRequest segment) throws IOException, InterruptedException;

    /**
     * 更新分段
     */
    DatasetResponse<Segment> updateSegment(String datasetId, String documentId, String segmentId, SegmentUpdateRequest segment) throws IOException, InterruptedException;

    /**
     * 获取分段列表
     */
    DatasetResponse<List<Segment>> getSegments(Integer page, Integer limit, String datasetId, String documentId, String keyword, String status) throws IOException, InterruptedException;

    /**
     * 获取分段信息
     */
    DatasetResponse<Segment> getSegmentInfo(String datasetId, String documentId, String segmentId) throws IOException, InterruptedException;

    /**
     * 删除分段
     */
    void deleteSegment(String datasetId, String documentId, String segmentId) throws IOException, InterruptedException;


    /**
     * 更新文档元数据内容
     */
    void updateDocumentMeta(String datasetId, UpdateDocumentMetadata updateDocumentMetadata) throws IOException, InterruptedException;

}
