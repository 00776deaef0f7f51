/*
 * Carries a list of Segment objects to add as one request body.
 */
package com.quamevex.client.params.segments;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SegmentAddRequest {
    /**
     * With no JSONField annotation, this maps to the key segments.
     */
    private List<Segment> segments;
}
