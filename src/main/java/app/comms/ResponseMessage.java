package app.comms;

/**
 * One incoming envelope as ResponseDeserializer builds it: a reply carries the messageID of its
 * request, a push carries a task other than none.
 */
public class ResponseMessage {
    public TaskType task;
    /**
     * Looked up among pending requests only when task is none.
     */
    public int messageID;
    public String extraMessage;
    public String bounceMessage;
    public String customMessage;
    public MessageType requestResponse;
    public Object paramReturned;
}
