/*
 * Contract for views that can refresh their displayed results on demand.
 */
package hec2.ssp.ui;

public interface ResultsPanel {

  public void updateResultsPanel();

}
