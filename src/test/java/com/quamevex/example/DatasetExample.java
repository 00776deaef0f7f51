/*
 * Shows the dataset client used from the command line. It lists datasets, creates a document from
 * text in the first one listed, then prints each of that document's segments with its position.
 */
package com.quamevex.example;

import com.alibaba.fastjson.JSONObject;
import com.quamevex.client.IDifyDatasetClient;
import com.quamevex.client.impl.DifyDatasetClientImpl;
import com.quamevex.client.params.documents.AddDocumentRequest;
import com.quamevex.client.params.documents.Document;
import com.quamevex.client.params.segments.Segment;

import java.util.List;

/**
 * Example: lists the datasets, creates a document from text in the first one and prints its
 * segments. Arguments: the API base URL and the API key.
 */
public class DatasetExample {

    public static void main(String[] args) throws Exception {
        // Fewer than two arguments throws ArrayIndexOutOfBoundsException here.
        IDifyDatasetClient client = new DifyDatasetClientImpl(args[0], args[1]);

        List<JSONObject> datasets = client.getDatasets(1, 20, false, null, null).getData();
        datasets.forEach(dataset -> System.out.println("dataset " + dataset.getString("id") + " " + dataset.getString("name")));
        // get(0) throws if no dataset is listed, so at least one must exist.
        String datasetId = datasets.get(0).getString("id");

        // As in the tests, ***** marks where the text splits, which gives two segments.
        Document document = client.createDocumentByText(datasetId, new AddDocumentRequest("example",
                "Dify stores documents in datasets.*****Each document is split into segments.", true, true)).getDocument();
        System.out.println("document " + document.getId());
        for (Segment segment : client.getSegments(null, null, datasetId, document.getId(), null, null).getData()) {
            System.out.println("segment " + segment.getPosition() + ": " + segment.getContent());
        }
    }
}
