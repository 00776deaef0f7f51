/*
 * Carries the id of an uploaded file, written to JSON under the upload_file_id key.
 */
package com.quamevex.client.params.documents;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataSourceInfo {

    /**
     * 上传文件 ID
     */
    @JSONField(name = "upload_file_id")
    private String uploadFileId;
}
