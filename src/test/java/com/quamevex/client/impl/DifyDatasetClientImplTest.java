/*
 * Drives the dataset client end to end. A Python process is started once for the whole class, and
 * its first stdout line gives the address every test then calls through one shared client. Tests
 * add their own documents to one fixed dataset and mostly leave them there. Checks therefore rely
 * on fresh ids or unique names, not on counts over the whole dataset.
 */
package com.quamevex.client.impl;

import com.alibaba.fastjson.JSONObject;
import com.quamevex.client.IDifyDatasetClient;
import com.quamevex.client.params.documents.AddDocumentRequest;
import com.quamevex.client.params.documents.Document;
import com.quamevex.client.params.documents.Metadata;
import com.quamevex.client.params.documents.OperationData;
import com.quamevex.client.params.documents.UpdateDocumentMetadata;
import com.quamevex.client.params.segments.Segment;
import com.quamevex.client.params.segments.SegmentAddRequest;
import com.quamevex.client.params.segments.SegmentUpdateRequest;
import com.quamevex.client.response.DatasetResponse;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs each call of DifyDatasetClientImpl against stubs/dify_stub.py, the stand-in for the Dify
 * dataset API, started on this machine's loopback address.
 */
class DifyDatasetClientImplTest {

    /**
     * The same key goes to the process and to the client so that requests are accepted; the
     * failure test uses another key to get a 401.
     */
    private static final String API_KEY = "test-key";
    /** The "Scratch" dataset of stubs/datasets.json. */
    private static final String DATASET = "a1f0c2d4-0004-4e6b-9c1a-5d2f7b8e9a04";

    /**
     * These three fields are shared by all tests and set in startStub, which JUnit runs once
     * before any test.
     */
    private static Process stub;
    private static String server;
    private static IDifyDatasetClient client;

    @BeforeAll
    static void startStub() throws IOException {
        // With --port 0 the test fixes no port and learns the address from the first stdout line
        // below; stderr is inherited so the process's errors show in the test output.
        stub = new ProcessBuilder("python3", "stubs/dify_stub.py", "--port", "0", "--api-key", API_KEY)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the process prints a line, and takes that line as the base URL; if the
        // process exits first, readLine returns null.
        server = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8)).readLine();
        client = new DifyDatasetClientImpl(server, API_KEY);
    }

    @AfterAll
    static void stopStub() {
        // Stops the process started in startStub once every test has run.
        stub.destroy();
    }

    /**
     * Both boolean arguments are true, which in these tests gives a hierarchical_model document
     * split on *****; the plain test at the end shows false, false splitting on a newline instead.
     */
    private static Document createDocument(String name, String text) throws Exception {
        return client.createDocumentByText(DATASET, new AddDocumentRequest(name, text, true, true)).getDocument();
    }

    private static List<String> contents(List<Segment> segments) {
        return segments.stream().map(Segment::getContent).collect(Collectors.toList());
    }

    /**
     * Passes null for the four optional arguments, so every segment of the document in the shared
     * dataset is returned.
     */
    private static List<Segment> segments(String documentId) throws Exception {
        return client.getSegments(null, null, DATASET, documentId, null, null).getData();
    }

    private static List<String> segmentContents(String documentId) throws Exception {
        return contents(segments(documentId));
    }

    @Test
    void getDatasetsFiltersByKeywordAndByTagIds() throws Exception {
        // The keyword must match exactly one dataset by name.
        List<JSONObject> byKeyword = client.getDatasets(1, 20, true, "Support FAQ", null).getData();
        assertEquals(List.of("Support FAQ"), byKeyword.stream().map(d -> d.getString("name")).collect(Collectors.toList()));

        // Two tag ids match two datasets; the expected list fixes the order they come back in, and
        // the total is 2.
        DatasetResponse<List<JSONObject>> byTags = client.getDatasets(null, null, null, null, List.of("tag-support", "tag-product"));
        assertEquals(List.of("Product manuals", "Support FAQ"),
                byTags.getData().stream().map(d -> d.getString("name")).collect(Collectors.toList()));
        assertEquals(2, byTags.getTotal());
    }

    @Test
    void createDocumentByTextSplitsOnTheRequestSeparator() throws Exception {
        // The two ***** separators cut the text into three pieces, so three segments come back in
        // text order.
        Document document = createDocument("create", "alpha*****beta*****gamma");
        assertEquals("create", document.getName());
        assertEquals("hierarchical_model", document.getDocForm());
        assertEquals(3, document.getSegmentCount());
        assertEquals(List.of("alpha", "beta", "gamma"), segmentContents(document.getId()));
    }

    @Test
    void updateDocumentByTextReplacesNameAndSegments() throws Exception {
        String id = createDocument("before", "old").getId();
        // The update keeps the id but replaces the name, and the single old segment becomes two
        // new ones.
        Document updated = client.updateDocumentByText(DATASET, id, new AddDocumentRequest("after", "one*****two", true, true)).getDocument();
        assertEquals(id, updated.getId());
        assertEquals("after", updated.getName());
        assertEquals(List.of("one", "two"), segmentContents(id));
    }

    @Test
    void getDocumentListFiltersByKeyword() throws Exception {
        // The random suffix makes the name unique, so the keyword matches only this document even
        // though other tests keep adding documents to the same dataset.
        String name = "listed " + UUID.randomUUID();
        String id = createDocument(name, "text").getId();
        DatasetResponse<List<Document>> list = client.getDocumentList(1, 10, DATASET, name);
        assertEquals(1, list.getTotal());
        assertEquals(id, list.getData().get(0).getId());
    }

    @Test
    void getDocumentInfoReadsTheDocument() throws Exception {
        String id = createDocument("info", "abc*****de").getId();
        Document document = client.getDocumentInfo(DATASET, id);
        assertEquals("info", document.getName());
        // The word count of 5 is the three letters of abc plus the two of de; the separator is not
        // counted.
        assertEquals(5, document.getWordCount());
    }

    @Test
    void deleteDocumentRemovesIt() throws Exception {
        String id = createDocument("deleted", "text").getId();
        client.deleteDocument(DATASET, id);
        // Reading a deleted document gets an HTTP error status, which the base client turns into
        // an IOException.
        assertThrows(IOException.class, () -> client.getDocumentInfo(DATASET, id));
    }

    @Test
    void createSegmentAddsSeveralAfterTheLast() throws Exception {
        String id = createDocument("segments", "first").getId();
        SegmentAddRequest request = SegmentAddRequest.builder().segments(List.of(
                Segment.builder().content("second").keywords(List.of("k")).build(),
                Segment.builder().content("third").answer("a").build())).build();
        // Two segments go in one request; the response lists only the new ones, at positions 2 and
        // 3 after the existing segment at 1.
        List<Segment> created = client.createSegment(DATASET, id, request).getData();
        assertEquals(List.of("second", "third"), contents(created));
        assertEquals(List.of(2, 3), created.stream().map(Segment::getPosition).collect(Collectors.toList()));
        assertEquals(List.of("first", "second", "third"), segmentContents(id));
    }

    @Test
    void updateSegmentChangesOnlyTheContent() throws Exception {
        String id = createDocument("update segment", "before").getId();
        String segmentId = segments(id).get(0).getId();
        // Only the content is set; the other fields stay null and are left out of the JSON, so the
        // check below shows that enabled is still true afterwards.
        SegmentUpdateRequest request = SegmentUpdateRequest.builder().segment(Segment.builder().content("after").build()).build();
        Segment updated = client.updateSegment(DATASET, id, segmentId, request).getData();
        assertEquals("after", updated.getContent());
        assertEquals(Boolean.TRUE, updated.getEnabled());
    }

    @Test
    void getSegmentsFiltersByKeyword() throws Exception {
        String id = createDocument("filter", "apple pie*****banana*****apple tart").getId();
        // The keyword apple matches two of the three segments; banana is left out and the total is
        // 2, not 3.
        DatasetResponse<List<Segment>> found = client.getSegments(1, 10, DATASET, id, "apple", null);
        assertEquals(List.of("apple pie", "apple tart"), contents(found.getData()));
        assertEquals(2, found.getTotal());
    }

    @Test
    void getSegmentInfoReadsTheSegment() throws Exception {
        String id = createDocument("segment info", "x*****y").getId();
        // Index 1 is the second segment, y, because segments are listed in document order.
        Segment second = segments(id).get(1);
        assertEquals("y", client.getSegmentInfo(DATASET, id, second.getId()).getData().getContent());
    }

    @Test
    void deleteSegmentRemovesIt() throws Exception {
        String id = createDocument("delete segment", "keep*****drop").getId();
        Segment drop = segments(id).get(1);
        // After deletion only keep is listed, and reading the dropped segment by id fails.
        client.deleteSegment(DATASET, id, drop.getId());
        assertEquals(List.of("keep"), segmentContents(id));
        assertThrows(IOException.class, () -> client.getSegmentInfo(DATASET, id, drop.getId()));
    }

    @Test
    void updateDocumentMetaIsReadBack() throws Exception {
        String id = createDocument("metadata", "text").getId();
        // Lombok's @Data supplies equals, so the metadata read back must match id, name and value
        // exactly; type stays null on both sides.
        Metadata author = Metadata.builder().id("m1").name("author").value("Li").build();
        // operationData can name several documents; here it names only this one.
        client.updateDocumentMeta(DATASET, UpdateDocumentMetadata.builder().operationData(List.of(
                OperationData.builder().documentId(id).metadataList(List.of(author)).build())).build());
        assertEquals(List.of(author), client.getDocumentInfo(DATASET, id).getDocMetadata());
    }

    @Test
    void failedCallsThrowIOExceptionNamingTheStatus() {
        // The wrong key gets 401 and an empty name gets 400; both show in the message because the
        // base client puts the status in the IOException text.
        IOException wrongKey = assertThrows(IOException.class,
                () -> new DifyDatasetClientImpl(server, "wrong").getDatasets(null, null, null, null, null));
        assertTrue(wrongKey.getMessage().contains("401"), wrongKey.getMessage());
        IOException emptyName = assertThrows(IOException.class, () -> createDocument("", "text"));
        assertTrue(emptyName.getMessage().contains("400"), emptyName.getMessage());
    }

    @Test
    void plainRequestSendsOnlyNameAndTextSoTheServerSplitsOnItsDefault() throws Exception {
        // With both flags false the request carries only the name and text, so ***** is not a
        // separator and the newline alone splits the text into two segments.
        Document document = client.createDocumentByText(DATASET,
                new AddDocumentRequest("plain", "a*****b\nc", false, false)).getDocument();
        assertEquals("text_model", document.getDocForm());
        assertEquals(List.of("a*****b", "c"), segmentContents(document.getId()));
    }
}
