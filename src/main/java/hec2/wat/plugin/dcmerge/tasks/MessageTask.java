package hec2.wat.plugin.dcmerge.tasks;

/**
 * A placeholder task in the list of tasks to perform. It only carries a
 * message and always succeeds.
 */
public class MessageTask
        implements MergeTask
{

    /**
     * A null message makes toString return null.
     */
    String message = "";

    public MessageTask(String message)
    {
        this.message = message;
    }
    
    @Override
    public Boolean call() throws Exception
    {
        // Does no work; the message is only shown through toString.
        return true;
    }

    @Override
    public String toString()
    {
        return message;
    }
    
}
