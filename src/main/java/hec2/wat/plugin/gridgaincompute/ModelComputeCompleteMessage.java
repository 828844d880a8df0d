/*
 * Carries the outcome of one model compute (realization, lifecycle, event number, model program,
 * run time window and success flag) as an immutable serializable message. When operated on a
 * simulation, it hands these values to that simulation's progress listener, but only if the
 * listener is an FrmComputeProgressListener.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.model.ComputeProgressListener;

import hec.model.RunTimeWindow;

import hec2.wat.model.WatSimulation;
import hec2.wat.model.progress.FrmComputeProgressListener;

import java.io.Serializable;

public class ModelComputeCompleteMessage implements Serializable, GridMessageSimOperation
{
	private static final long serialVersionUID = -9001542175335557671L;
	private final int realization;
	private final int lifecycle;
	private final int eventNum;
	private final String modelProgram;
	private final RunTimeWindow rtw;
	private final boolean successful;

	/**
	 * Package-private, so instances are created only from this package; every field is set once
	 * here and never changed.
	 */
	ModelComputeCompleteMessage(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful)
	{
		this.realization = realization;
		this.lifecycle = lifecycle;
		this.eventNum = eventNum;
		this.modelProgram = modelProgram;
		this.rtw = rtw;
		this.successful = successful;
	}

	/**
	 * @return the realization
	 */
	public int getRealization()
	{
		return realization;
	}

	/**
	 * @return the lifecycle
	 */
	public int getLifecycle()
	{
		return lifecycle;
	}

	/**
	 * @return the eventNum
	 */
	public int getEventNum()
	{
		return eventNum;
	}

	/**
	 * @return the modelProgram
	 */
	public String getModelProgram()
	{
		return modelProgram;
	}

	/**
	 * @return the rtw
	 */
	public RunTimeWindow getRtw()
	{
		return rtw;
	}

	/**
	 * @return the successful
	 */
	public boolean isSuccessful()
	{
		return successful;
	}

	@Override
	public void operate(WatSimulation sim, String computeNodeNick)
	{
		// A null simulation makes this a no-op rather than a NullPointerException.
		if (sim != null)
		{
			ComputeProgressListener computeProgressListener = sim.getComputeProgressListener();
			// Any other listener type, or none, silently drops the message.
			if (computeProgressListener instanceof FrmComputeProgressListener)
			{
				FrmComputeProgressListener fcpl = (FrmComputeProgressListener) computeProgressListener;
				fcpl.modelComputeComplete(getRealization(), getLifecycle(), getEventNum(), getModelProgram(), getRtw(), isSuccessful());
			}
		}
		
	}
}
