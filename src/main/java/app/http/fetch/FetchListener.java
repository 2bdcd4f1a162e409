/*
 * Hooks called when a fetch starts and finishes; both defaults return null.
 */
package app.http.fetch;

public class FetchListener
{
    public String onStart()    {
        return null;
    }
    
    public String onFinish()   {
        return null;
    }    
}
