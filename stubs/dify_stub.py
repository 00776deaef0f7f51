#!/usr/bin/env python3
"""A stand-in for the Dify server's dataset ("knowledge base") API, not that server.

It holds datasets, documents, segments and document metadata in memory, answers the routes that
the Java client calls, and computes every answer from the requests sent to it. The datasets it
starts with come from datasets.json beside it, since the client has no call that creates one.

    python3 stubs/dify_stub.py --port 5001 --api-key KEY

It listens on 127.0.0.1 only (--port 0 takes any free port) and prints its base URL,
http://127.0.0.1:PORT/v1, as its first line on standard output.
"""
import argparse
import json
import os
import re
import time
import uuid
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote, urlparse


class ApiError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status, self.code, self.message = status, code, message


def require(body, field):
    if body.get(field) in (None, ""):
        raise ApiError(400, "invalid_param", f"{field} is required")
    return body[field]


def first(query, name, default=None):
    """The first value of a query parameter, or the default when it is absent."""
    return query.get(name, [default])[0]


def matches(text, keyword):
    return not keyword or keyword.lower() in (text or "").lower()


def page_of(items, query, **extra):
    try:
        page = int(first(query, "page", "1"))
        limit = int(first(query, "limit", "20"))
    except ValueError:
        raise ApiError(400, "invalid_param", "page and limit must be integers")
    if page < 1 or limit < 1:
        raise ApiError(400, "invalid_param", "page and limit must be positive")
    start = (page - 1) * limit
    return {"data": items[start:start + limit], "has_more": start + limit < len(items),
            "limit": limit, "total": len(items), "page": page, **extra}


class Store:
    def __init__(self, datasets):
        self.datasets = {d["id"]: {**d, "documents": {}} for d in datasets}
        self.segments = {}  # document id -> its segments, in order

    # --- lookups: an unknown id is 404 ---
    def dataset(self, dataset_id):
        if dataset_id not in self.datasets:
            raise ApiError(404, "dataset_not_found", f"dataset {dataset_id} not found")
        return self.datasets[dataset_id]

    def document(self, dataset_id, document_id):
        documents = self.dataset(dataset_id)["documents"]
        if document_id not in documents:
            raise ApiError(404, "document_not_found", f"document {document_id} not found")
        return documents[document_id]

    def segment(self, document, segment_id):
        for segment in self.segments[document["id"]]:
            if segment["id"] == segment_id:
                return segment
        raise ApiError(404, "segment_not_found", f"segment {segment_id} not found")

    # --- helpers ---
    def new_segments(self, document, pieces):
        segments = self.segments[document["id"]]
        position = max((s["position"] for s in segments), default=0)
        created = []
        for piece in pieces:
            content = require(piece, "content")
            position += 1
            created.append({"id": str(uuid.uuid4()), "position": position, "document_id": document["id"],
                            "content": content, "answer": piece.get("answer"),
                            "word_count": len(content), "keywords": piece.get("keywords") or [],
                            "enabled": True, "status": "completed"})
        segments.extend(created)
        self.recount(document)
        return created

    def recount(self, document):
        segments = self.segments[document["id"]]
        document["segment_count"] = len(segments)
        document["word_count"] = sum(s["word_count"] for s in segments)

    def set_text(self, document, body):
        rules = ((body.get("process_rule") or {}).get("rules") or {})
        separator = (rules.get("segmentation") or {}).get("separator") or "\n"
        self.segments[document["id"]] = []
        pieces = [p.strip() for p in body["text"].split(separator)]
        self.new_segments(document, [{"content": p} for p in pieces if p])

    def segment_answer(self, document, data):
        return {"data": data, "doc_form": document["doc_form"]}

    # --- routes ---
    def list_datasets(self, query, body):
        keyword = first(query, "keyword")
        tag_ids = set(query.get("tag_ids", []))
        found = []
        for d in self.datasets.values():
            if matches(d["name"], keyword) and (not tag_ids or tag_ids & {t["id"] for t in d["tags"]}):
                documents = d["documents"].values()
                found.append({"id": d["id"], "name": d["name"], "tags": d["tags"],
                              "document_count": len(documents),
                              "word_count": sum(doc["word_count"] for doc in documents)})
        return page_of(found, query)

    def create_document(self, query, body, dataset_id):
        documents = self.dataset(dataset_id)["documents"]
        name, text = require(body, "name"), require(body, "text")
        document = {"id": str(uuid.uuid4()),
                    "position": max((d["position"] for d in documents.values()), default=0) + 1,
                    "name": name, "data_source_type": "upload_file", "created_from": "api",
                    "created_at": int(time.time()), "indexing_status": "completed", "enabled": True,
                    "archived": False, "display_status": "available",
                    "doc_form": body.get("doc_form") or "text_model", "doc_language": body.get("doc_language"),
                    "word_count": 0, "segment_count": 0, "doc_metadata": []}
        documents[document["id"]] = document
        self.set_text(document, body)
        return {"document": document, "batch": uuid.uuid4().hex}

    def update_document(self, query, body, dataset_id, document_id):
        document = self.document(dataset_id, document_id)
        document["name"] = require(body, "name")
        if body.get("text"):
            self.set_text(document, body)
        return {"document": document, "batch": uuid.uuid4().hex}

    def list_documents(self, query, body, dataset_id):
        keyword = first(query, "keyword")
        documents = self.dataset(dataset_id)["documents"].values()
        return page_of([d for d in documents if matches(d["name"], keyword)], query)

    def get_document(self, query, body, dataset_id, document_id):
        return self.document(dataset_id, document_id)

    def delete_document(self, query, body, dataset_id, document_id):
        self.document(dataset_id, document_id)
        del self.datasets[dataset_id]["documents"][document_id]
        del self.segments[document_id]
        return {"result": "success"}

    def update_metadata(self, query, body, dataset_id):
        for operation in require(body, "operation_data"):
            document = self.document(dataset_id, require(operation, "document_id"))
            document["doc_metadata"] = [dict(m) for m in operation.get("metadata_list") or []]
        return {"result": "success"}

    def create_segments(self, query, body, dataset_id, document_id):
        document = self.document(dataset_id, document_id)
        return self.segment_answer(document, self.new_segments(document, require(body, "segments")))

    def list_segments(self, query, body, dataset_id, document_id):
        document = self.document(dataset_id, document_id)
        keyword = first(query, "keyword")
        status = first(query, "status")
        found = [s for s in self.segments[document_id]
                 if matches(s["content"], keyword) and status in (None, s["status"])]
        return page_of(found, query, doc_form=document["doc_form"])

    def get_segment(self, query, body, dataset_id, document_id, segment_id):
        document = self.document(dataset_id, document_id)
        return self.segment_answer(document, self.segment(document, segment_id))

    def update_segment(self, query, body, dataset_id, document_id, segment_id):
        document = self.document(dataset_id, document_id)
        segment = self.segment(document, segment_id)
        changes = require(body, "segment")
        for field in ("content", "answer", "keywords", "enabled"):
            if changes.get(field) is not None:
                segment[field] = changes[field]
        segment["word_count"] = len(segment["content"])
        self.recount(document)
        return self.segment_answer(document, segment)

    def delete_segment(self, query, body, dataset_id, document_id, segment_id):
        document = self.document(dataset_id, document_id)
        self.segments[document_id].remove(self.segment(document, segment_id))
        self.recount(document)
        return {"result": "success"}


ID = "([^/]+)"
DOCS = f"/v1/datasets/{ID}/documents"
ROUTES = [
    ("GET", "/v1/datasets", "list_datasets"),
    ("POST", f"/v1/datasets/{ID}/document/create-by-text", "create_document"),
    ("POST", f"{DOCS}/metadata", "update_metadata"),
    ("POST", f"{DOCS}/{ID}/update-by-text", "update_document"),
    ("GET", DOCS, "list_documents"),
    ("GET", f"{DOCS}/{ID}", "get_document"),
    ("DELETE", f"{DOCS}/{ID}", "delete_document"),
    ("POST", f"{DOCS}/{ID}/segments", "create_segments"),
    ("GET", f"{DOCS}/{ID}/segments", "list_segments"),
    ("GET", f"{DOCS}/{ID}/segments/{ID}", "get_segment"),
    ("POST", f"{DOCS}/{ID}/segments/{ID}", "update_segment"),
    ("DELETE", f"{DOCS}/{ID}/segments/{ID}", "delete_segment"),
]


class Handler(BaseHTTPRequestHandler):
    store = None
    api_key = None

    def handle_request(self):
        try:
            url = urlparse(self.path)
            if self.headers.get("Authorization") != f"Bearer {self.api_key}":
                raise ApiError(401, "unauthorized", "Access token is invalid")
            body = {}
            length = int(self.headers.get("Content-Length") or 0)
            if length:
                try:
                    body = json.loads(self.rfile.read(length))
                except ValueError:
                    raise ApiError(400, "invalid_param", "the body is not JSON")
                if not isinstance(body, dict):
                    raise ApiError(400, "invalid_param", "the body must be a JSON object")
            for method, pattern, name in ROUTES:
                found = re.fullmatch(pattern, url.path)
                if found and method == self.command:
                    ids = [unquote(g) for g in found.groups()]
                    answer = getattr(self.store, name)(parse_qs(url.query), body, *ids)
                    return self.reply(200, answer)
            raise ApiError(404, "not_found", f"no route for {self.command} {url.path}")
        except ApiError as e:
            self.reply(e.status, {"code": e.code, "message": e.message, "status": e.status})
        except (AttributeError, TypeError) as e:  # a field of the wrong shape
            self.reply(400, {"code": "invalid_param", "message": str(e), "status": 400})

    do_GET = do_POST = do_DELETE = handle_request

    def reply(self, status, answer):
        data = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=5001)
    parser.add_argument("--api-key", required=True)
    args = parser.parse_args()
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "datasets.json"), encoding="utf-8") as f:
        Handler.store = Store(json.load(f))
    Handler.api_key = args.api_key
    server = HTTPServer(("127.0.0.1", args.port), Handler)
    print(f"http://127.0.0.1:{server.server_address[1]}/v1", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
