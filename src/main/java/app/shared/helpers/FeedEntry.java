/*
 * Plain mutable holder: public fields, no logic, every field starts null.
 */
package app.shared.helpers;

/**
 * One feed entry: title holds the picture's URL, term the stream's.
 */
public class FeedEntry {
    public String term;
    public String title;
    public String content;
    public String category;
}
