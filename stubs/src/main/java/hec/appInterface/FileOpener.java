// Stand-in for the application interface's file opener: what opens a program's files, locally or from a server.
package hec.appInterface;

public interface FileOpener
{
}
