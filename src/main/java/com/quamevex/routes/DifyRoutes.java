/*
 * Each constant pairs an HTTP method with a path template relative to the server address. The base
 * client appends the path to that address, swaps each {name} for its URL-encoded value, and sends
 * the request with that method.
 */
package com.quamevex.routes;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Dify 知识库 API 路由：HTTP 方法与 API 基础地址下的路径。Placeholders such as {dataset_id} are
 * named exactly as the PathVariables the client passes.
 */
@Getter
@AllArgsConstructor
public enum DifyRoutes {

    /**
     * This route has no placeholders, so it can be called with no path variables.
     */
    DATASET_LIST("GET", "/datasets"),
    CREATE_DOCUMENT_BY_TEXT("POST", "/datasets/{dataset_id}/document/create-by-text"),
    /**
     * Updates use POST, not PUT, as do the segment and metadata updates below.
     */
    UPDATE_DOCUMENT_BY_TEXT("POST", "/datasets/{dataset_id}/documents/{document_id}/update-by-text"),
    GET_DOCUMENT_LIST("GET", "/datasets/{dataset_id}/documents"),
    DELETE_DOCUMENT("DELETE", "/datasets/{dataset_id}/documents/{document_id}"),
    /**
     * This route shares its path with DELETE_DOCUMENT and differs only in the method.
     */
    GET_DOCUMENT_INFO("GET", "/datasets/{dataset_id}/documents/{document_id}"),
    CREATE_SEGMENT("POST", "/datasets/{dataset_id}/documents/{document_id}/segments"),
    UPDATE_SEGMENT("POST", "/datasets/{dataset_id}/documents/{document_id}/segments/{segment_id}"),
    GET_SEGMENTS("GET", "/datasets/{dataset_id}/documents/{document_id}/segments"),
    GET_SEGMENT_INFO("GET", "/datasets/{dataset_id}/documents/{document_id}/segments/{segment_id}"),
    DELETE_SEGMENT("DELETE", "/datasets/{dataset_id}/documents/{document_id}/segments/{segment_id}"),
    /**
     * There is no {document_id} in this path: the documents to change are named in the request
     * body instead.
     */
    UPDATE_DOCUMENT_META("POST", "/datasets/{dataset_id}/documents/metadata");

    /**
     * HTTP 方法
     */
    private final String method;

    /**
     * 路径模板
     */
    private final String path;
}
