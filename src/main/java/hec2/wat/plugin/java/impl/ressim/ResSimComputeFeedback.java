package hec2.wat.plugin.java.impl.ressim;

import hec.model.UserInterface;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;

/**
 * The compute feedback the ResSim client hands its server: the host's compute listeners reached
 * over RMI, and the user interface that the server gives ResSim's computing workspace.
 */
public class ResSimComputeFeedback extends ComputeFeedback implements UserInterface
{
	/**
	 * Adds no behaviour of its own; calls reach the RMI feedback given here.
	 */
	public ResSimComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl)
	{
		super(computeFeedbackImpl);
	}
}
