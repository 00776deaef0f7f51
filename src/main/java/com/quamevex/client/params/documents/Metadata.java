package com.quamevex.client.params.documents;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 元数据
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class Metadata {

    /**
     * 元数据 ID
     */
    private String id;

    /**
     * 元数据名称
     */
    private String name;

    /**
     * 元数据类型
     */
    private String type;

    /**
     * 元数据值
     */
    private String value;
}
