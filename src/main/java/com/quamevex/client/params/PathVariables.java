package com.quamevex.client.params;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 路径变量：替换路由模板中的 {name} 占位符
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PathVariables {

    /**
     * 占位符名称，如 dataset_id
     */
    private String name;

    /**
     * 替换值
     */
    private String value;
}
