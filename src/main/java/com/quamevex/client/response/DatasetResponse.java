/*
 * Generic envelope for dataset replies: data holds the payload of type T, while the other fields
 * carry paging and format details, with annotated fields mapped from snake_case keys.
 */
package com.quamevex.client.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * T is erased at runtime, so parsing data into a concrete type needs the full parameterized type;
 * boxed fields stay null when a key is absent.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DatasetResponse<T> {

    /**
     * 响应数据
     */
    private T data;

    /**
     * 文档格式
     */
    @JSONField(name = "doc_form")
    private String docForm;

    /**
     * 批处理信息
     */
    private String batch;

    /**
     * data中返回的记录数量
     */
    private Integer total;

    /**
     * 是否还有更多数据
     */
    @JSONField(name = "has_more")
    private Boolean hasMore;

    /**
     * 每页数据数量
     */
    private Integer limit;

    /**
     * 当前页码
     */
    private Integer page;
}
