// Stand-in for the framework's interface of managers that compute.
package com.rma.model;

public interface Computable extends Runnable
{
	boolean compute();

	boolean cancelCompute();

	boolean isComputable();

	boolean needToCompute();

	int getModelCount();

	String getLogFile();

	void addComputeListener(ComputeProgressListener listener);

	void removeComputeProgressListener(ComputeProgressListener listener);
}
