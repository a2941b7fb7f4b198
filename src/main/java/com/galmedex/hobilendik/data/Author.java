/*
 * Immutable author name and description, built within this package by FeedItem from a post's
 * "author" object.
 */
package com.galmedex.hobilendik.data;

/**
 * A post's author.
 */
public class Author {

    private final String name;
    private final String description;

    Author(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
