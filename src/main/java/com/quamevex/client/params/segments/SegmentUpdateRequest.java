/*
 * Carries a single Segment as an update request body.
 */
package com.quamevex.client.params.segments;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SegmentUpdateRequest {
    /**
     * With no JSONField annotation, this maps to the key segment.
     */
    private Segment segment;
}
