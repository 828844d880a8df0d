// Stand-in for the simulation host's listener of the lines a model program writes.
package hec2.wat.event;

public interface MessageListener
{
	void messageRecieved(String msg);
}
