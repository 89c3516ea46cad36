package com.tencent.lbssearch.object.param;

/**
 * Stand-in for the map search SDK's keyword suggestion query.
 */
public class SuggestionParam {
    private String keyword;
    private String region;

    public SuggestionParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionParam region(String region) {
        this.region = region;
        return this;
    }
}
