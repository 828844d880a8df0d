// Stand-in for the framework's file listener: told of changes to a file it is added for.
package com.rma.io;

public interface FileListener
{
}
