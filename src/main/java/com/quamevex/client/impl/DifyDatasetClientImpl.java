/*
 * Wraps the dataset, document and segment endpoints behind IDifyDatasetClient. Every method
 * follows one path: it collects ids as PathVariables keyed dataset_id, document_id or segment_id,
 * adds a query map or request object where the call needs one, and passes them with a DifyRoutes
 * constant to an inherited requestJson overload. The returned text is then parsed with fastjson
 * into the declared type, or dropped for the void calls. The class keeps no instance state of its
 * own, so calls need no set order.
 */
package com.quamevex.client.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quamevex.client.IDifyDatasetClient;
import com.quamevex.client.params.PathVariables;
import com.quamevex.client.params.documents.AddDocumentRequest;
import com.quamevex.client.params.documents.Document;
import com.quamevex.client.params.documents.UpdateDocumentMetadata;
import com.quamevex.client.params.segments.Segment;
import com.quamevex.client.params.segments.SegmentAddRequest;
import com.quamevex.client.params.segments.SegmentUpdateRequest;
import com.quamevex.client.response.DatasetResponse;
import com.quamevex.client.response.DocumentCreateResponse;
import com.quamevex.routes.DifyRoutes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dataset client built on DifyBaseClientImpl. Each method builds path variables and an optional
 * query map, sends them through the inherited requestJson overloads, and turns the JSON text into
 * typed results with fastjson. No response is checked here: requestJson throws IOException on a
 * status other than 2xx, so only a successful body is parsed.
 */
public class DifyDatasetClientImpl extends DifyBaseClientImpl implements IDifyDatasetClient {

    private static final Log log = LogFactory.getLog(DifyDatasetClientImpl.class);

    /**
     * Hands server and apiKey to DifyBaseClientImpl unchanged; every later request relies on
     * whatever the base class keeps from them.
     */
    public DifyDatasetClientImpl(String server, String apiKey) {
        super(server, apiKey);
    }


    /**
     * 获取数据集列表
     * @param page 页码
     * @param limit 每页条数
     * @param includeAll 是否包含所有
     * @param keyword 关键字
     * @param tagIds 标签ids
     */
    @Override
    public DatasetResponse<List<JSONObject>> getDatasets(Integer page, Integer limit, Boolean includeAll, String keyword, List<String> tagIds) throws IOException {
        // Every key is put even when its argument is null, since HashMap accepts null values;
        // whether a null page, keyword or tag list is left out of the URL is decided by
        // requestJson, not here.
        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("limit", limit);
        query.put("include_all", includeAll);
        query.put("keyword", keyword);
        query.put("tag_ids", tagIds);

        // Unlike the document and segment lists, no path variables are built; the query map is the
        // second argument and the third is null.
        String result= requestJson(DifyRoutes.DATASET_LIST, query,null);

        // The anonymous TypeReference keeps the full generic type, so fastjson fills the data as a
        // List of JSONObject instead of losing the element type to erasure.
        return JSON.parseObject(result, new TypeReference<DatasetResponse<List<JSONObject>>>() {});
    }

    /**
     * 新增文档 from文本
     * @param datasetId 数据集id
     * @param addDocumentRequest 文档参数
     */
    @Override
    public DocumentCreateResponse createDocumentByText(String datasetId, AddDocumentRequest addDocumentRequest) throws IOException, InterruptedException {
        // The names are plain strings with no check here, so they must match the names the route
        // uses, or the id is never placed in the request.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        // Four-argument form: path variables, a null query and the request object sent as the
        // body.
        String result = requestJson(DifyRoutes.CREATE_DOCUMENT_BY_TEXT, pathVariables, null, addDocumentRequest);
        // DocumentCreateResponse is not generic, so the plain class form of parseObject is enough.
        return JSON.parseObject(result, DocumentCreateResponse.class);
    }

    /**
     * 更新文档 from文本
     * @param datasetId 数据集id
     * @param documentId 文档id
     * @param addDocumentRequest 文档参数
     */
    @Override
    public DocumentCreateResponse updateDocumentByText(String datasetId, String documentId, AddDocumentRequest addDocumentRequest) throws IOException, InterruptedException {
        // Update reuses the AddDocumentRequest type from create; only the extra document_id and
        // the route differ.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        String result = requestJson(DifyRoutes.UPDATE_DOCUMENT_BY_TEXT, pathVariables, null, addDocumentRequest);
        return JSON.parseObject(result, DocumentCreateResponse.class);
    }
    /**
     * 获取文档列表
     * @param page 页码
     * @param limit 每页条数
     * @param datasetId 数据集id
     * @param keyword 关键字
     */
    @Override
    public DatasetResponse<List<Document>> getDocumentList(Integer page, Integer limit, String datasetId, String keyword) throws IOException, InterruptedException {
        // Keyword is put even when null, as in getDatasets; the dataset id goes in the path, not
        // the query.
        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("limit", limit);
        query.put("keyword", keyword);
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());

        // Three-argument form with path variables and a query map but no body object.
        String result = requestJson(DifyRoutes.GET_DOCUMENT_LIST, pathVariables, query);
        return JSON.parseObject(result, new TypeReference<DatasetResponse<List<Document>>>() {});
    }

    /**
     * 删除文档
     * @param datasetId 数据集id
     * @param documentId 文档id
     */
    @Override
    public void deleteDocument(String datasetId, String documentId) throws IOException, InterruptedException {
        // Both ids are required to locate the document; their order in the list follows the
        // route's nesting, dataset first.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        // The response text is discarded, so a caller learns of a failed delete only through an
        // exception thrown by requestJson.
        requestJson(DifyRoutes.DELETE_DOCUMENT, pathVariables);
    }

    /**
     * 获取文档信息
     * @param datasetId 数据集id
     * @param documentId 文档id
     */
    @Override
    public Document getDocumentInfo(String datasetId, String documentId) throws IOException, InterruptedException {
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        // The body is parsed straight into Document with no DatasetResponse wrapper, unlike
        // getSegmentInfo, which unwraps nothing and returns the wrapper.
        String result = requestJson(DifyRoutes.GET_DOCUMENT_INFO, pathVariables);
        return JSON.parseObject(result, Document.class);
    }

    /**
     * 创建分段
     */
    @Override
    public DatasetResponse<List<Segment>> createSegment(String datasetId, String documentId, SegmentAddRequest segment) throws IOException, InterruptedException {
        // One SegmentAddRequest may produce several segments, so the result is read as a list
        // inside DatasetResponse.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        String result = requestJson(DifyRoutes.CREATE_SEGMENT, pathVariables, null, segment);
        return JSON.parseObject(result, new TypeReference<DatasetResponse<List<Segment>>>() {});
    }

    /**
     * 更新分段
     */
    @Override
    public DatasetResponse<Segment> updateSegment(String datasetId, String documentId, String segmentId, SegmentUpdateRequest segment) throws IOException, InterruptedException {
        // Three ids, outermost first: dataset, document, then the segment being changed.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        pathVariables.add(PathVariables.builder().name("segment_id").value(segmentId).build());
        // The SegmentUpdateRequest is the body; the single updated segment comes back wrapped,
        // read through its own TypeReference.
        String result = requestJson(DifyRoutes.UPDATE_SEGMENT, pathVariables, null, segment);
        return JSON.parseObject(result, new TypeReference<DatasetResponse<Segment>>() {});
    }

    /**
     * 获取分段列表
     */
    @Override
    public DatasetResponse<List<Segment>> getSegments(Integer page, Integer limit, String datasetId, String documentId, String keyword, String status) throws IOException, InterruptedException {
        // The segment list needs both the dataset and the document in the path; paging and filters
        // go in the query below.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("limit", limit);
        query.put("keyword", keyword);
        // Status is a free string passed as is; any filtering by it happens on the server side.
        query.put("status", status);
        String result = requestJson(DifyRoutes.GET_SEGMENTS, pathVariables, query);
        return JSON.parseObject(result, new TypeReference<DatasetResponse<List<Segment>>>() {});
    }

    /**
     * 获取分段信息
     */
    @Override
    public DatasetResponse<Segment> getSegmentInfo(String datasetId, String documentId, String segmentId) throws IOException, InterruptedException {
        // Same three path variables as updateSegment, but sent without a query or body.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        pathVariables.add(PathVariables.builder().name("segment_id").value(segmentId).build());
        String result = requestJson(DifyRoutes.GET_SEGMENT_INFO, pathVariables);
        // Returns the wrapper, so the caller reads the Segment from its data, whereas
        // getDocumentInfo returns a bare Document.
        return JSON.parseObject(result, new TypeReference<DatasetResponse<Segment>>() {});
    }

    /**
     * 删除分段
     */
    @Override
    public void deleteSegment(String datasetId, String documentId, String segmentId) throws IOException, InterruptedException {
        // Deleting a segment needs all three ids; a missing one leaves its placeholder unfilled.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        pathVariables.add(PathVariables.builder().name("document_id").value(documentId).build());
        pathVariables.add(PathVariables.builder().name("segment_id").value(segmentId).build());
        // As with deleteDocument, the reply is ignored and only an exception signals failure.
        requestJson(DifyRoutes.DELETE_SEGMENT, pathVariables);
    }

    /**
     * 更新文档元数据内容
     */
    @Override
    public void updateDocumentMeta(String datasetId, UpdateDocumentMetadata updateDocumentMetadata) throws IOException, InterruptedException {
        // Only the dataset id goes in the path; which documents change is left to the
        // UpdateDocumentMetadata body.
        List<PathVariables> pathVariables = new ArrayList<>();
        pathVariables.add(PathVariables.builder().name("dataset_id").value(datasetId).build());
        // The metadata object is the body, with a null query; the response text is not parsed or
        // returned.
        requestJson(DifyRoutes.UPDATE_DOCUMENT_META, pathVariables, null, updateDocumentMetadata);
    }
}
