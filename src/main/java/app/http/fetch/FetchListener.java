package app.http.fetch;

/**
 * Optional per-request callbacks. Callers may pass null.
 */
public class FetchListener
{
    public String onStart()    {
        throw null;
    }
    
    public String onFinish()   {
        throw null;
    }    
}
