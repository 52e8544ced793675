/*
 * Each createWallPost call is recorded as a Post of token, owner, text and attachments; its other
 * arguments, and api_id, are ignored.
 */
package com.perm.kate.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VK API client library (a sign-in and posting service that is not rebuilt
 * here). It has only what the app calls: each wall post is kept in WALL, where a run can read
 * it, and its number there is returned as the post id.
 */
public class Api {

    public static final List<Post> WALL = new CopyOnWriteArrayList<>();

    public static class Post {
        public final String access_token;
        public final long owner_id;
        public final String text, attachments;

        Post(String access_token, long owner_id, String text, String attachments) {
            this.access_token = access_token;
            this.owner_id = owner_id;
            this.text = text;
            this.attachments = attachments;
        }
    }

    private final String access_token;

    public Api(String access_token, String api_id) {
        this.access_token = access_token;
    }

    public long createWallPost(long owner_id, String text, String attachments, String export, boolean friends_only,
                               boolean from_group, boolean signed, String lat, String lon, Long publish_date,
                               Long post_id, String captcha_key, String captcha_sid) {
        WALL.add(new Post(access_token, owner_id, text, attachments));
        return WALL.size();
    }
}
