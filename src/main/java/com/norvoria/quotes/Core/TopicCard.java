package com.norvoria.quotes.Core;

/**
 * One card of the home screen: a topic's name, its quote count and its icon's drawable id.
 */
public class TopicCard {

    private String topicName;
    private long quoteCount;
    private int topicIcon;

    public TopicCard(String topicName, long quoteCount, int topicIcon) {
        this.topicName = topicName;
        this.quoteCount = quoteCount;
        this.topicIcon = topicIcon;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getQuoteCount() {
        return quoteCount;
    }

    public int getTopicIcon() {
        return topicIcon;
    }
}
