// Stand-in for the statistics library's type of the outcomes that a DiscreteDist holds.
package rma.stats;

public interface Parseable
{
}
