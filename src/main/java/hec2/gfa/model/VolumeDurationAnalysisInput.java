/*
 * Holds the settings for a volume-duration frequency analysis: a list of duration data sets, plus
 * per-duration maps of skew parameters, user statistics, graphical ordinates, outlier thresholds
 * and historic events. VolumeDurationReport looks up the threshold, skew and event maps by each
 * value of the analysis's durations, so their keys are durations. Each map getter creates and
 * stores an empty HashMap when none is set, so callers can put entries straight into it. The
 * setters replace the stored reference.
 */
package hec2.gfa.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeDurationAnalysisInput extends FrequencyAnalysisInput {

  List<DurationDataSet> _dataList;
  
  Map<Integer, SkewParameters> _skewParameterMap;
  Map<Integer, UserStatistics> _userStatisticMap;
  Map<Integer, double[]> _graphicalOrdinateMap;
  Map<Integer, Double> _lowOutlierThresholdMap;
  Map<Integer, Double> _highThresholdMap;
  Map<Integer, EventList> _historicEventMap;
  
  public VolumeDurationAnalysisInput( ) {
    
  }

  /**
   * Unlike the map getters, this getter never creates a default, so it returns null until
   * setDurationData is called.
   */
  public List<DurationDataSet> getDurationData( ) {
    return _dataList;
  }
  
  public void setDurationData( List<DurationDataSet> durationList ) {
    _dataList = durationList;  
  }

  /**
   * Returns the stored map itself, so entries a caller adds become part of this input; the map
   * getters below follow the same pattern.
   */
  public Map<Integer, SkewParameters> getSkewParameterMap( ) {
    if ( _skewParameterMap == null ) {
      _skewParameterMap = new HashMap<Integer, SkewParameters>();
    }
    return _skewParameterMap;
  }

  /**
   * Passing null here makes the next getSkewParameterMap call create a fresh empty map; the other
   * setters behave the same way.
   */
  public void setSkewParameterMap( Map<Integer, SkewParameters> map ) {
    _skewParameterMap = map;
  }

  public Map<Integer, UserStatistics> getUserStatisticMap( ) {
    if ( _userStatisticMap == null ) {
      _userStatisticMap = new HashMap<Integer, UserStatistics>();
    }
    return _userStatisticMap;
  }

  public void setUserStatisticMap( Map<Integer, UserStatistics> map ) {
    _userStatisticMap = map;
  }

  public Map<Integer, double[]> getGraphicalOrdinateMap( ) {
    if ( _graphicalOrdinateMap == null ) {
      _graphicalOrdinateMap = new HashMap<Integer, double[]>();
    }
    return _graphicalOrdinateMap;
  }

  public void setGraphicalOrdinateMap( Map<Integer, double[]> map ) {
    _graphicalOrdinateMap = map;
  }

  public Map<Integer, Double> getHighThresholdMap( ) {
    if ( _highThresholdMap == null ) {
      _highThresholdMap = new HashMap<Integer, Double>();
    }
    return _highThresholdMap;
  }

  public void setHighThresholdMap( Map<Integer, Double> map ) {
    _highThresholdMap = map;
  }

  public Map<Integer, EventList> getHistoricEventMap( ) {
    if ( _historicEventMap == null ) {
      _historicEventMap = new HashMap<Integer, EventList>();
    }
    return _historicEventMap;
  }

  public void setHistoricEventMap( Map<Integer, EventList> map ) {
    _historicEventMap = map;
  }

  public Map<Integer, Double> getLowOutlierThresholdMap( ) {
    if ( _lowOutlierThresholdMap == null ) {
      _lowOutlierThresholdMap = new HashMap<Integer, Double>();
    }
    return _lowOutlierThresholdMap;
  }

  public void setLowOutlierThresholdMap( Map<Integer, Double> lowter ) {
    _lowOutlierThresholdMap = lowter;
  }

}
