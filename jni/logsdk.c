/* liblogsdk: the natives of tv.pelbevex.logsdk.logSDK in both parts. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <curl/curl.h>

#define FN(type, name, ...) JNIEXPORT type JNICALL Java_tv_pelbevex_logsdk_logSDK_##name(JNIEnv *env, jobject o, ##__VA_ARGS__)

static char *conf[5]; /* server, icntvid, uuid, channel, appkey */
static char *tag, *rtag, *rec; /* logger tag, the pending record's own tag, its JSON so far */
static size_t reclen;
static struct field { char *key; int flag; struct field *next; } *fields;

/* A Java string as a malloc'd C string, "" for null. */
static char *str(JNIEnv *env, jstring s) {
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
	char *r = strdup(c);
	if (s) (*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* POSTs body to server?icntvid=..&uuid=..&channel=..&appkey=..&name=value: 0 when it answers 200, else -1. */
static int upload(const char *name, const char *value, const char *body) {
	if (!conf[0] || !*conf[0]) return -1;
	CURL *c = curl_easy_init();
	const char *v[5] = { conf[1], conf[2], conf[3], conf[4], value };
	char *e[5], *url;
	size_t len = strlen(conf[0]) + strlen(name) + 40;
	long code = 0;
	for (int i = 0; i < 5; i++) len += strlen(e[i] = curl_easy_escape(c, v[i], 0));
	sprintf(url = malloc(len), "%s?icntvid=%s&uuid=%s&channel=%s&appkey=%s&%s=%s", conf[0], e[0], e[1], e[2], e[3], name, e[4]);
	curl_easy_setopt(c, CURLOPT_URL, url);
	curl_easy_setopt(c, CURLOPT_POSTFIELDS, body);
	if (curl_easy_perform(c) == CURLE_OK) curl_easy_getinfo(c, CURLINFO_RESPONSE_CODE, &code);
	for (int i = 0; i < 5; i++) curl_free(e[i]);
	free(url);
	curl_easy_cleanup(c);
	return code == 200 ? 0 : -1;
}

FN(jboolean, init, jstring s0, jstring s1, jstring s2, jstring s3, jstring s4) {
	jstring s[5] = { s0, s1, s2, s3, s4 };
	for (int i = 0; i < 5; i++) free(conf[i]), conf[i] = str(env, s[i]);
	return *conf[0] != 0;
}

FN(jint, logUpload, jint type, jstring content) {
	char t[12], *body = str(env, content);
	sprintf(t, "%d", type);
	int r = upload("type", t, body);
	free(body);
	return r;
}

FN(jint, setLogFieldByKey, jstring key, jstring value) {
	char *k = str(env, key), *body = str(env, value);
	int r = upload("key", k, body);
	free(k), free(body);
	return r;
}

FN(jstring, getVersion) { return (*env)->NewStringUTF(env, "2.0.3"); }

static struct field *find(const char *key) {
	struct field *f = fields;
	while (f && strcmp(f->key, key)) f = f->next;
	return f;
}

/* Appends s to the pending record, escaping " and \ when esc. */
static void add(const char *s, int esc) {
	rec = realloc(rec, reclen + 2 * strlen(s) + 1);
	for (; *s; rec[reclen++] = *s++) if (esc && (*s == '"' || *s == '\\')) rec[reclen++] = '\\';
	rec[reclen] = 0;
}

/* Uploads the pending record as one JSON object under its tag, then empties it. */
static int flush(void) {
	if (!reclen) add("{", 0);
	add("}", 0);
	int r = upload("tag", rtag ? rtag : tag ? tag : "App", rec);
	free(rtag);
	rtag = NULL, reclen = 0;
	return r;
}

FN(jint, setLoggerTag, jstring t) {
	free(tag), tag = str(env, t);
	return 0;
}

FN(jint, setLogFields, jstring key, jstring flag) {
	char *k = str(env, key), *fl = str(env, flag);
	struct field *f = find(k);
	if (*k && !f) f = malloc(sizeof *f), f->key = k, k = NULL, f->next = fields, fields = f;
	if (f) f->flag = atoi(fl);
	free(k), free(fl);
	return f ? 0 : -1;
}

FN(jint, logger, jstring t, jstring key, jstring value) {
	char *tg = str(env, t), *k = str(env, key), *v = str(env, value);
	struct field *f = find(k);
	int flag = f ? f->flag : 0, r = 0;
	if (*v || flag == 3) { /* PART_END records even an empty value */
		if (*tg) free(rtag), rtag = tg, tg = NULL;
		add(reclen ? ",\"" : "{\"", 0), add(k, 1), add("\":\"", 0), add(v, 1), add("\"", 0);
		if (flag >= 2 && flag <= 4) r = flush();
	}
	free(tg), free(k), free(v);
	return r;
}

FN(jint, sendLogger) { return flush(); }
