// Stand-in for the outside app-invitation service (a sign-in-like service that sends invitations
// to the user's contacts). It is not available here: sending only records the request.
package app.invites;

import android.content.Context;
import android.util.Log;

public class InvitationService
{
	private final Context context;
	private int sentCount;

	public InvitationService(Context context)
	{
		this.context = context;
	}

	/**
	 * Asks the service to send an invitation; the stand-in only counts and logs the request.
	 */
	public void sendInvitation()
	{
		sentCount++;
		Log.i("InvitationService", "Invitation requested by " + context.getClass().getSimpleName() + " (not sent: no invitation service)");
	}

	public int getSentCount()
	{
		return sentCount;
	}
}
