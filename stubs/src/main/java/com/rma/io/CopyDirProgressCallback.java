// Stand-in for the framework's progress callback of a folder copy.
package com.rma.io;

public interface CopyDirProgressCallback
{
}
