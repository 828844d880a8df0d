/*
 * Maps symbolic constant names to the lookup keys of one localized resource bundle and turns those
 * keys into display text. The bundle is loaded once, when the class is initialized, using the JVM
 * default locale at that moment, and kept in a static field that every lookup shares. Callers pass
 * one of the key constants to getString. It returns the bundle's text or, when the key has no
 * entry, the key wrapped in exclamation marks, so a gap shows in the resulting text instead of
 * raising an exception. The class holds no instance state and cannot be instantiated; it only
 * supplies static key constants and the one static lookup.
 */
package hec2.wat.plugin.hs.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class accesses messages and strings from the HydrologicSampling.properties file.
 *
 */
public class HydrologicSamplingMessages {
    /**
     * Base name in dotted form, which ResourceBundle resolves through the class loader as a class
     * of that name or as hec2/wat/plugin/hs/HydrologicSampling.properties, trying locale-suffixed
     * variants such as a _de file first. The base name is in the parent package of this class, so
     * the properties file is expected one directory above this class's package on the classpath;
     * moving either one means updating this string.
     */
    private static final String BUNDLE_NAME = "hec2.wat.plugin.hs.HydrologicSampling";
    /**
     * Loaded during class initialization with the default locale in effect at that moment; later
     * changes to Locale.getDefault() are not seen, because the bundle stays in this final field.
     * Reading only the key constants does not initialize the class, since they are compile-time
     * constants copied into callers, so the load happens on the first getString call. If no bundle
     * is found, getBundle throws MissingResourceException, which surfaces as
     * ExceptionInInitializerError on that first use and as NoClassDefFoundError on any later use.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Each constant holds a lookup key, not display text. Lookups go by the string value, so
     * renaming a constant has no effect on which entry is read, but the value must match a
     * properties entry exactly, case included. Otherwise getString returns, for example,
     * "!HSPlugin.POI.Name!". Because these are compile-time constants, callers embed the value
     * when they are compiled, so a changed value reaches a caller only after that caller is
     * recompiled.
     */
    public static final String HS_PLUGIN_POI_NAME = "HSPlugin.POI.Name";
    public static final String HS_PLUGIN_POI_DESC = "HSPlugin.POI.Desc";
    public static final String HS_PLUGIN_POI_SHORT = "HSPlugin.POI.Short";

    /**
     * Eleven action keys share the HSPlugin.Actn prefix. Their plot suffixes run A, AA, then B
     * through F, and the same letters recur in the HSPlot and Report.Plot keys further down; each
     * of those is a separate key with its own properties entry.
     */
    public static final String HS_PLUGIN_ACTN_EDIT = "HSPlugin.Actn.Edit";
    public static final String HS_PLUGIN_ACTN_RENAME = "HSPlugin.Actn.Rename";
    public static final String HS_PLUGIN_ACTN_SAVEAS = "HSPlugin.Actn.SaveAs";
    public static final String HS_PLUGIN_ACTN_DELETE = "HSPlugin.Actn.Delete";
    public static final String HS_PLUGIN_ACTN_PLOTA = "HSPlugin.Actn.PlotA";
    public static final String HS_PLUGIN_ACTN_PLOTAA = "HSPlugin.Actn.PlotAA";
    public static final String HS_PLUGIN_ACTN_PLOTB = "HSPlugin.Actn.PlotB";
    public static final String HS_PLUGIN_ACTN_PLOTC = "HSPlugin.Actn.PlotC";
    public static final String HS_PLUGIN_ACTN_PLOTD = "HSPlugin.Actn.PlotD";
    public static final String HS_PLUGIN_ACTN_PLOTE = "HSPlugin.Actn.PlotE";
    public static final String HS_PLUGIN_ACTN_PLOTF = "HSPlugin.Actn.PlotF";

    /**
     * Each title key and message key here is looked up separately. If one entry is missing, only
     * that one comes back as a bracketed key, while its partner still reads normally.
     */
    public static final String HS_PANE_EXISTS_TITLE = "HSPane.Exists.Title";
    public static final String HS_PANE_EXISTS_MESSG = "HSPane.Exists.Messg";

    /**
     * HS_PANE_CONFDELFILE_MESSG points at its own key, distinct from HS_PANE_CONFDEL_MESSG, so the
     * two texts are edited independently in the properties file.
     */
    public static final String HS_PANE_CONFDEL_TITLE = "HSPane.ConfDel.Title";
    public static final String HS_PANE_CONFDEL_MESSG = "HSPane.ConfDel.Messg";
    public static final String HS_PANE_CONFDELFILE_MESSG = "HSPane.ConfDelFile.Messg";
    public static final String HS_PANE_NOCCP_TITLE = "HSPane.NoCcp.Title";
    public static final String HS_PANE_NOCCP_MESSG = "HSPane.NoCcp.Messg";

    public static final String HS_EDITOR_TITLE = "HSEditor.Title";

    /**
     * Most panel keys follow HSPanel.<kind>.<name>, where the middle part is Label, Radio, Title
     * or Btn. That segment is part of the key, so a label and a radio with the same last part are
     * two different entries.
     */
    public static final String HS_PANEL_DCHECK_LABEL = "HSPanel.Label.DCheck";
    public static final String HS_PANEL_TYPE_LABEL = "HSPanel.Label.Type";
    public static final String HS_PANEL_HYDRO_LABEL = "HSPanel.Label.Hydro";
    public static final String HS_PANEL_HYETO_LABEL = "HSPanel.Label.Hyeto";
    public static final String HS_PANEL_BOTH_LABEL = "HSPanel.Label.Both";
    /**
     * LifeCycl here and LifeCyc two lines down are different keys that differ by one letter; each
     * needs its own properties entry, and neither falls back to the other.
     */
    public static final String HS_PANEL_LIFE_CYCL_LABEL = "HSPanel.Label.LifeCycl";
    public static final String HS_PANEL_IN_YEARS_LABEL = "HSPanel.Label.InYears";
    public static final String HS_PANEL_LIFE_CYC_LABEL = "HSPanel.Label.LifeCyc";
    public static final String HS_PANEL_STRT_YEAR_LABEL = "HSPanel.Label.StrtYear";
    public static final String HS_PANEL_END_YEAR_LABEL = "HSPanel.Label.EndYear";

    /**
     * HS_PANEL_ANN_MOD_RADIO and HS_PANEL_PRT_MOD_RADIO point at Radio keys, while their
     * neighbours point at Label keys, so the middle segment must be copied exactly when adding
     * entries.
     */
    public static final String HS_PANEL_RATE_MOD_LABEL = "HSPanel.Label.RateMod";
    public static final String HS_PANEL_ANN_MOD_RADIO = "HSPanel.Radio.AnnMod";
    public static final String HS_PANEL_PRT_MOD_RADIO = "HSPanel.Radio.PrtMod";
    public static final String HS_PANEL_PRT_RATE_LABEL = "HSPanel.Label.PrtRate";
    public static final String HS_PANEL_PRT_UNITS_LABEL = "HSPanel.Label.PrtUnits";
    /**
     * The constant abbreviates to SSN, while the key spells out DefSeason. Only the key text
     * matters for lookup, so searching the properties file for the constant name will not find
     * this entry.
     */
    public static final String HS_PANEL_DEF_SSN_LABEL = "HSPanel.Label.DefSeason";

    /**
     * Seventeen keys in this block end in Season. If any of them lacks an entry, the lookup
     * returns, for example, "!HSPanel.Label.GammaSeason!", so the absent entry is easy to spot in
     * the resulting text.
     */
    public static final String HS_PANEL_DIST_SSN_LABEL = "HSPanel.Label.DistSeason";
    public static final String HS_PANEL_UNIF_SSN_LABEL = "HSPanel.Label.UnifSeason";
    public static final String HS_PANEL_TRIAN_SSN_LABEL = "HSPanel.Label.TrianSeason";
    public static final String HS_PANEL_NORMAL_SSN_LABEL = "HSPanel.Label.NormalSeason";
    public static final String HS_PANEL_GAMMA_SSN_LABEL = "HSPanel.Label.GammaSeason";
    public static final String HS_PANEL_EMPIR_SSN_LABEL = "HSPanel.Label.EmpirSeason";
    public static final String HS_PANEL_STRT_SSN_LABEL = "HSPanel.Label.StrtSeason";
    public static final String HS_PANEL_PEAK_SSN_LABEL = "HSPanel.Label.PeakSeason";
    public static final String HS_PANEL_END_SSN_LABEL = "HSPanel.Label.EndSeason";
    public static final String HS_PANEL_MEAN_SSN_LABEL = "HSPanel.Label.MeanSeason";
    public static final String HS_PANEL_STDV_SSN_LABEL = "HSPanel.Label.StdvSeason";
    public static final String HS_PANEL_SHAPE_SSN_LABEL = "HSPanel.Label.ShapeSeason";
    public static final String HS_PANEL_SCALE_SSN_LABEL = "HSPanel.Label.ScaleSeason";
    public static final String HS_PANEL_SHIFT_SSN_LABEL = "HSPanel.Label.ShiftSeason";
    public static final String HS_PANEL_INTERP_SSN_LABEL = "HSPanel.Label.InterpSeason";
    public static final String HS_PANEL_CUML_SSN_LABEL = "HSPanel.Label.CumlSeason";
    public static final String HS_PANEL_DATE_SSN_LABEL = "HSPanel.Label.DateSeason";

    public static final String HS_PANEL_LINEAR_RADIO = "HSPanel.Radio.Linear";
    public static final String HS_PANEL_STEP_RADIO = "HSPanel.Radio.Step";

    /**
     * UnitDInv keeps its mixed case inside the key. ResourceBundle matching is case-sensitive, so
     * an entry written as UnitDinv in the file would not be found, and the bracketed key would be
     * returned instead.
     */
    public static final String HS_PANEL_UNIT_DATE_LABEL = "HSPanel.Label.UnitDate";
    public static final String HS_PANEL_UNIT_DAYS_LABEL = "HSPanel.Label.UnitDays";
    public static final String HS_PANEL_UNIT_DINV_LABEL = "HSPanel.Label.UnitDInv";

    /**
     * PDF, CDF and FC appear both as Radio keys and as Title keys in this block; the kind segment
     * keeps them apart, so they are six entries, not three.
     */
    public static final String HS_PANEL_SEAPLOT_LABEL = "HSPanel.Label.SeaPlot";
    public static final String HS_PANEL_PLOT_LABEL = "HSPanel.Label.Plot";
    public static final String HS_PANEL_TABL_LABEL = "HSPanel.Label.Tabl";
    public static final String HS_PANEL_PDF_RADIO = "HSPanel.Radio.PDF";
    public static final String HS_PANEL_CDF_RADIO = "HSPanel.Radio.CDF";
    public static final String HS_PANEL_FC_RADIO = "HSPanel.Radio.FC";
    public static final String HS_PANEL_SEASON_LABEL = "HSPanel.Label.Season";
    public static final String HS_PANEL_DENSITY_LABEL = "HSPanel.Label.Density";
    public static final String HS_PANEL_CUMPROB_LABEL = "HSPanel.Label.CumProb";
    public static final String HS_PANEL_PDF_TITLE = "HSPanel.Title.PDF";
    public static final String HS_PANEL_CDF_TITLE = "HSPanel.Title.CDF";
    public static final String HS_PANEL_FC_TITLE = "HSPanel.Title.FC";

    public static final String HS_PANEL_PFC_TITLE = "HSPanel.Title.PFC";

    /**
     * TablPlot here and TblPlot under the Table Plot heading are different keys, as are TablFlow
     * here and TblFlow under Table Buttons. These near-identical constant names point to separate
     * entries.
     */
    public static final String HS_PANEL_TBLPLOT_TITLE = "HSPanel.Title.TablPlot";
    public static final String HS_PANEL_TBLDESC_LABEL = "HSPanel.Label.TablDesc";
    public static final String HS_PANEL_TBLEP_LABEL = "HSPanel.Label.TablEP";
    public static final String HS_PANEL_TBLFLOW_LABEL = "HSPanel.Label.TablFlow";
    public static final String HS_PANEL_TBLPRCP_LABEL = "HSPanel.Label.TablPrcp";
    public static final String HS_PANEL_TBLOK_LABEL = "HSPanel.Label.TablOK";
    public static final String HS_PANEL_TBLCANCEL_LABEL = "HSPanel.Label.TablCancel";

    public static final String HS_PANEL_METHOD_LABEL = "HSPanel.Label.Method";
    public static final String HS_PANEL_HIST_LABEL = "HSPanel.Label.Hist";
    public static final String HS_PANEL_ARTF_LABEL = "HSPanel.Label.Artf";
    public static final String HS_PANEL_ARTP_LABEL = "HSPanel.Label.Artp";
    public static final String HS_PANEL_EVEPAN_LABEL = "HSPanel.Label.EventPanel";
    public static final String HS_PANEL_INFPAN_LABEL = "HSPanel.Label.InflowPanel";
    public static final String HS_PANEL_LOCPAN_LABEL = "HSPanel.Label.LocalPanel";
    public static final String HS_PANEL_CORPAN_LABEL = "HSPanel.Label.CorrelPanel";
    public static final String HS_PANEL_FREPAN_LABEL = "HSPanel.Label.FreqCPanel";
    public static final String HS_PANEL_HYEPAN_LABEL = "HSPanel.Label.HyetoLPanel";
    public static final String HS_PANEL_SHPPAN_LABEL = "HSPanel.Label.ShapesPanel";
    public static final String HS_PANEL_SHPTPAN_LABEL = "HSPanel.Label.ShapeTPanel";
    /**
     * The constant names here do not predict the key's last part: PANEL_DESC maps to TopDesc and
     * PRIMARY_PANEL to PrimaryPanelDesc. Go by the value when locating the entry.
     */
    public static final String HS_PANEL_PANEL_DESC_LABEL = "HSPanel.Label.TopDesc";
    public static final String HS_PANEL_PRIMARY_PANEL_LABEL = "HSPanel.Label.PrimaryPanelDesc";
    public static final String HS_PANEL_SITE_LABEL = "HSPanel.Label.Site";
    public static final String HS_PANEL_SEL_FLOW_LABEL = "HSPanel.Label.SelFlow";
    public static final String HS_PANEL_SEL_INF_LABEL = "HSPanel.Label.SelInf";
    public static final String HS_PANEL_SEL_LOC_LABEL = "HSPanel.Label.SelLoc";
    public static final String HS_PANEL_AVLB_LOCS_LABEL = "HSPanel.Label.AvlbLocs";
    public static final String HS_PANEL_SELD_LOCS_LABEL = "HSPanel.Label.SeldLocs";
    /**
     * This key uses a lower-case label segment, unlike every other HSPanel key in this class.
     * Because lookup is case-sensitive, its properties entry must be written exactly as
     * HSPanel.label.CrossCorPanel to be found.
     */
    public static final String HS_PANEL_CROSS_COR_PANEL_LABEL = "HSPanel.label.CrossCorPanel";

    // Frequency Curve Panels
    public static final String HS_PANEL_PRF_CURVE_LABEL = "HSPanel.Label.PrFCurve";
    /**
     * PrFCurve and PFFCurve differ by one letter but are separate keys with separate entries.
     */
    public static final String HS_PANEL_PFF_CURVE_LABEL = "HSPanel.Label.PFFCurve";
    // Criterium  Distribution Panel
    public static final String HS_PANEL_PFF_DIST_LABEL = "HSPanel.Label.PFFDist";
    /**
     * Eight distribution keys carry the PFF prefix after the Label segment. The keys for the
     * matching parameter panels further down, such as Pe3Mean and LP3Skew, drop that prefix, so a
     * text search for PFF will not find them.
     */
    public static final String HS_PANEL_PFF_PE3_LABEL = "HSPanel.Label.PFFPe3";
    public static final String HS_PANEL_PFF_NOR_LABEL = "HSPanel.Label.PFFNor";
    public static final String HS_PANEL_PFF_LP3_LABEL = "HSPanel.Label.PFFLP3";
    public static final String HS_PANEL_PFF_DSS_LABEL = "HSPanel.Label.PFFDSS";
    public static final String HS_PANEL_PFF_TBL_LABEL = "HSPanel.Label.PFFTbl";
    public static final String HS_PANEL_PFF_EMP_LABEL = "HSPanel.Label.PFFEmp";
    public static final String HS_PANEL_PFF_LNO_LABEL = "HSPanel.Label.PFFLNo";
    public static final String HS_PANEL_PFF_GEV_LABEL = "HSPanel.Label.PFFGEV";
    // Plotting Criteria Panel
    public static final String HS_PANEL_PFF_PRECIP_LABEL = "HSPanel.Label.PFFPrecip";
    public static final String HS_PANEL_PFF_FLOW_LABEL = "HSPanel.Label.PFFFlow";
    public static final String HS_PANEL_PFF_PROB_LABEL = "HSPanel.Label.PFFProb";
    // Buttons
    public static final String HS_PANEL_PFF_PLOT_TITLE = "HSPanel.Title.PFFPlot";

    // Pe3 Panel
    public static final String HS_PANEL_PE3_MEAN_LABEL = "HSPanel.Label.Pe3Mean";
    /**
     * Mean, Stdv and Skew keys repeat under each distribution prefix (Pe3, Nor, LP3, LNo) as
     * separate entries, so editing the text for one distribution leaves the others unchanged.
     */
    public static final String HS_PANEL_PE3_STDV_LABEL = "HSPanel.Label.Pe3Stdv";
    public static final String HS_PANEL_PE3_SKEW_LABEL = "HSPanel.Label.Pe3Skew";
    // Nor Panel
    public static final String HS_PANEL_NOR_MEAN_LABEL = "HSPanel.Label.NorMean";
    public static final String HS_PANEL_NOR_STDV_LABEL = "HSPanel.Label.NorStdv";
    // LP3 Panel
    public static final String HS_PANEL_LP3_MEAN_LABEL = "HSPanel.Label.LP3Mean";
    public static final String HS_PANEL_LP3_STDV_LABEL = "HSPanel.Label.LP3Stdv";
    public static final String HS_PANEL_LP3_SKEW_LABEL = "HSPanel.Label.LP3Skew";
    // DSS Panel
    public static final String HS_PANEL_DSS_FILE_LABEL = "HSPanel.Label.DssFile";
    /**
     * DssFile and DssPath use the mixed-case Dss, while HS_PANEL_PFF_DSS_LABEL's key uses PFFDSS.
     * Since matching is case-sensitive, each spelling must be reproduced exactly in the properties
     * file.
     */
    public static final String HS_PANEL_DSS_PATH_LABEL = "HSPanel.Label.DssPath";
    // LNO Panel
    public static final String HS_PANEL_LNO_MEAN_LABEL = "HSPanel.Label.LNoMean";
    public static final String HS_PANEL_LNO_STDV_LABEL = "HSPanel.Label.LNoStdv";
    // GEV Panel
    public static final String HS_PANEL_GEV_LOCTN_LABEL = "HSPanel.Label.GEVLoctn";
    public static final String HS_PANEL_GEV_SCALE_LABEL = "HSPanel.Label.GEVScale";
    public static final String HS_PANEL_GEV_SHAPE_LABEL = "HSPanel.Label.GEVShape";
    // EMP Panel
    public static final String HS_PANEL_EMP_INTR_LABEL = "HSPanel.Label.EmpIntr";
    public static final String HS_PANEL_EMP_EXCD_LABEL = "HSPanel.Label.EmpExcd";
    public static final String HS_PANEL_EMP_FLOW_LABEL = "HSPanel.Label.EmpFlow";
    public static final String HS_PANEL_EMP_PREC_LABEL = "HSPanel.Label.EmpPrec";
    // All clipping panel
    public static final String HS_PANEL_CLIP_MINVAL_LABEL = "HSPanel.Label.ClipMinVal";
    public static final String HS_PANEL_CLIP_MINPRB_LABEL = "HSPanel.Label.ClipMinPrb";
    /**
     * The clipping keys pair MinVal with MinPrb and MaxVal with MaxPrb. Each of the four is read
     * on its own, so a partial edit of the properties file shows bracketed keys only for the
     * entries left out.
     */
    public static final String HS_PANEL_CLIP_MAXVAL_LABEL = "HSPanel.Label.ClipMaxVal";
    public static final String HS_PANEL_CLIP_MAXPRB_LABEL = "HSPanel.Label.ClipMaxPrb";

    // Uncertainty Panel
    public static final String HS_PANEL_UNCERT_LABEL = "HSPanel.Label.Uncert";
    /**
     * HS_PANEL_UNCERT_RND_SKEW, three lines down, points at a Radio key even though its constant
     * name lacks the RADIO suffix; as everywhere here, the value decides which entry is read.
     */
    public static final String HS_PANEL_UNCERT_NON_RADIO = "HSPanel.Radio.UncertNON";
    public static final String HS_PANEL_UNCERT_EYR_RADIO = "HSPanel.Radio.UncertEYR";
    public static final String HS_PANEL_UNCERT_USR_RADIO = "HSPanel.Radio.UncertUSR";
    public static final String HS_PANEL_UNCERT_RND_SKEW = "HSPanel.Radio.UncertRSkew";

    public static final String HS_PANEL_EXCEED_UNCERT_LABEL = "HSPanel.Label.UncertExcd";
    public static final String HS_PANEL_STDEV_UNCERT_LABEL = "HSPanel.Label.UncertStDv";
    public static final String HS_PANEL_STDEVLOG_UNCERT_LABEL = "HSPanel.Label.UncertStDvLog";

    // Duration Criteria Panel
    public static final String HS_PANEL_DURAT_LABEL = "HSPanel.Label.Durat";
    public static final String HS_PANEL_PFF_DURTN_LABEL = "HSPanel.Label.PFFDur";
    public static final String HS_PANEL_PRC_DURTN_LABEL = "HSPanel.Label.PRCDur";
    public static final String HS_PANEL_DUR_OUT_LABEL = "HSPanel.Label.DurOut";
    /**
     * HS_PANEL_DUR_OUT_LABEL and HS_PANEL_DUR_OUT_TITLE share the DurOut name but differ in the
     * kind segment, so they are two entries.
     */
    public static final String HS_PANEL_DUR_OUT_TITLE = "HSPanel.Title.DurOut";
    public static final String HS_PANEL_DUR_DSC_LABEL = "HSPanel.Label.DurDesc";
    public static final String HS_PANEL_DUR_DSC2_LABEL = "HSPanel.Label.DurDesc2";
    public static final String HS_PANEL_DUR_UNT_LABEL = "HSPanel.Label.DurUnits";
    public static final String HS_PANEL_DUR_NUM_LABEL = "HSPanel.Label.DurNumbr";
    /**
     * DurOK and DurCancel are separate from TablOK, TablCancel and the HSPanelEP OK and Cancel
     * keys. Each set has its own entries, so changing one set's wording does not change the
     * others.
     */
    public static final String HS_PANEL_DUR_OK_LABEL = "HSPanel.Label.DurOK";
    public static final String HS_PANEL_DUR_CNC_LABEL = "HSPanel.Label.DurCancel";

    // Table Buttons
    public static final String HS_PANEL_TBL_FLOW_LABEL = "HSPanel.Label.TblFlow";
    public static final String HS_PANEL_TBL_PROB_LABEL = "HSPanel.Label.TblProb";

    // Table Plot
    public static final String HS_PANEL_TBL_PLOT_TITLE = "HSPanel.Title.TblPlot";
    public static final String HS_PANEL_LOCS_LABEL = "HSPanel.Label.Locs";
    public static final String HS_PANEL_LINK_LABEL = "HSPanel.Label.Link";

    // Hyypan buttons
    public static final String HS_PANEL_RATIO_RADIO = "HSPanel.Radio.RatioPeak";
    public static final String HS_PANEL_FREQ_RADIO = "HSPanel.Radio.FreqCurve";

    // Hyzpanbuttons
    public static final String HS_PANEL_RATIO_LABEL = "HSPanel.Label.Ratio";
    public static final String HS_PANEL_RAT_LABEL = "HSPanel.Label.Rat";

    // Hyelpan buttons
    public static final String HS_PANEL_HYE_NEW_BTN = "HSPanel.Btn.HyeNew";
    /**
     * The New, Ren, Sas and Del button keys appear three times, under the Hye, Shp and Syn
     * prefixes; all twelve are separate entries.
     */
    public static final String HS_PANEL_HYE_REN_BTN = "HSPanel.Btn.HyeRen";
    public static final String HS_PANEL_HYE_SAS_BTN = "HSPanel.Btn.HyeSas";
    public static final String HS_PANEL_HYE_DEL_BTN = "HSPanel.Btn.HyeDel";
    // Hyetable
    public static final String HS_PANEL_HYETBL_SITE_LABEL = "HSPanel.Label.HyeTblSite";
    /**
     * HyeTblOver and HyeTblOvAr differ only in their last characters, and
     * HS_PANEL_IPTBL_OVER_LABEL further down uses yet another key, IPTOver; none of them shares an
     * entry.
     */
    public static final String HS_PANEL_HYETBL_OVER_LABEL = "HSPanel.Label.HyeTblOver";
    public static final String HS_PANEL_HYETBL_OVAR_LABEL = "HSPanel.Label.HyeTblOvAr";

    // Shppan buttons
    public static final String HS_PANEL_SHP_NEW_BTN = "HSPanel.Btn.ShpNew";
    public static final String HS_PANEL_SHP_REN_BTN = "HSPanel.Btn.ShpRen";
    public static final String HS_PANEL_SHP_SAS_BTN = "HSPanel.Btn.ShpSas";
    public static final String HS_PANEL_SHP_DEL_BTN = "HSPanel.Btn.ShpDel";
    // Shppan Controls
    public static final String HS_PANEL_SHP_LOCEP_LABEL = "HSPanel.Label.ShpLocEP";
    public static final String HS_PANEL_SHP_SET_LABEL = "HSPanel.Label.ShpSet";
    public static final String HS_PANEL_SHP_DES_LABEL = "HSPanel.Label.ShpDes";

    public static final String HS_PANEL_SHP_FILTR_LABEL = "HSPanel.Label.ShpFiltr";
    public static final String HS_PANEL_SHP_EPMIN_LABEL = "HSPanel.Label.ShpEPMin";
    public static final String HS_PANEL_SHP_EPMAX_LABEL = "HSPanel.Label.ShpEPMax";
    public static final String HS_PANEL_SHP_WGT_LABEL = "HSPanel.Label.ShpWgt";
    public static final String HS_PANEL_SHP_TWGT_LABEL = "HSPanel.Label.ShpTWgt";
    public static final String HS_PANEL_SHP_EPRG_LABEL = "HSPanel.Label.ShpEPRg";
    public static final String HS_PANEL_SHP_PRB_LABEL = "HSPanel.Label.ShpPrb";

    // Shptable
    public static final String HS_PANEL_SHPTBL_SITE_LABEL = "HSPanel.Label.ShpTblSite";
    /**
     * ShpTblA through ShpTblF are six separate keys inside the Label segment and are unrelated to
     * the HSPlotA to HSPlotF keys, which begin with a different first segment.
     */
    public static final String HS_PANEL_SHPTBL_TYPE_LABEL = "HSPanel.Label.ShpTblType";
    public static final String HS_PANEL_SHPTBL_FILE_LABEL = "HSPanel.Label.ShpTblFile";
    public static final String HS_PANEL_SHPTBL_A_LABEL = "HSPanel.Label.ShpTblA";
    public static final String HS_PANEL_SHPTBL_B_LABEL = "HSPanel.Label.ShpTblB";
    public static final String HS_PANEL_SHPTBL_C_LABEL = "HSPanel.Label.ShpTblC";
    public static final String HS_PANEL_SHPTBL_D_LABEL = "HSPanel.Label.ShpTblD";
    public static final String HS_PANEL_SHPTBL_E_LABEL = "HSPanel.Label.ShpTblE";
    public static final String HS_PANEL_SHPTBL_F_LABEL = "HSPanel.Label.ShpTblF";
    public static final String HS_PANEL_SHPTBL_SHPE_LABEL = "HSPanel.Label.ShpTblShpe";
    public static final String HS_PANEL_SHPTBL_EPMIN_LABEL = "HSPanel.Label.ShpTblEPMin";
    public static final String HS_PANEL_SHPTBL_EPMAX_LABEL = "HSPanel.Label.ShpTblEPMax";
    /**
     * The constant is spelled WEGT, but its key ends in ShpTblWgt; HS_PANEL_SHP_WGT_LABEL above
     * uses the different key ShpWgt.
     */
    public static final String HS_PANEL_SHPTBL_WEGT_LABEL = "HSPanel.Label.ShpTblWgt";
    public static final String HS_PANEL_SHPTBL_PROB_LABEL = "HSPanel.Label.ShpTblPrb";
    public static final String HS_PANEL_SHPTBL_LABEL_LABEL = "HSPanel.Label.ShpTblLbl";

    public static final String HS_PANEL_SHP_EPPLOT_LABEL = "HSPanel.Label.ShpEPPlot";
    public static final String HS_PANEL_SHP_EPAXIS_LABEL = "HSPanel.Label.ShpEPAxis";

    public static final String HS_PANEL_SHP_PLOT_BTN = "HSPanel.Btn.ShpPlot";
    public static final String HS_PANEL_SHP_TAB_BTN = "HSPanel.Btn.ShpTab";
    public static final String HS_PANEL_SHP_DSS_BTN = "HSPanel.Btn.ShpDSS";

    public static final String HS_PANEL_HW_PREFIX = "HSPanel.Title.HwPrefix";

    public static final String HS_PANE_DATAERRS_TITLE = "HSPane.DataErrS.Title";
    public static final String HS_PANE_DATAERRC_TITLE = "HSPane.DataErrC.Title";
    public static final String HS_PANE_DATANERR_MESSG = "HSPane.DataNErr.Messg";
    public static final String HS_PANE_DATAERR_MESSG = "HSPane.DataErr.Messg";
    /**
     * This key extends HS_PANE_DATAERR_MESSG's key by .Title. Properties keys are flat strings, so
     * the longer key is a separate entry and is not nested under the shorter one.
     */
    public static final String HS_PANE_DATAERR_MESSG_TITLE = "HSPane.DataErr.Messg.Title";  
    public static final String HS_PANE_DATAERRS_MESSG = "HSPane.DataErrS.Messg";

    public static final String HS_PANE_LCERR_MESSG = "HSPane.LCErr.Messg";
    public static final String HS_PANE_PRERR_MESSG = "HSPane.PRErr.Messg";
    public static final String HS_PANE_ESERR_MESSG = "HSPane.ESErr.Messg";
    public static final String HS_PANE_StDERR_MESSG = "HSPane.StDErr.Messg";
    public static final String HS_PANE_PkDERR_MESSG = "HSPane.PkDErr.Messg";
    public static final String HS_PANE_MnDERR_MESSG = "HSPane.MnDErr.Messg";
    public static final String HS_PANE_EdDERR_MESSG = "HSPane.EdDErr.Messg";
    public static final String HS_PANE_EmDERR_MESSG = "HSPane.EmDErr.Messg";
    public static final String HS_PANE_SOERR_MESSG = "HSPane.SOErr.Messg";
    public static final String HS_PANE_StPERR_MESSG = "HSPane.StPErr.Messg";
    public static final String HS_PANE_ShPERR_MESSG = "HSPane.ShPErr.Messg";
    public static final String HS_PANE_ScPERR_MESSG = "HSPane.ScPErr.Messg";
    public static final String HS_PANE_EmSERR_MESSG = "HSPane.EmSErr.Messg";
    public static final String HS_PANE_EmRERR_MESSG = "HSPane.EmRErr.Messg";
    public static final String HS_PANE_EPOERR_MESSG = "HSPane.EPOErr.Messg";
    public static final String HS_PANE_EDOERR_MESSG = "HSPane.EDOErr.Messg";
    public static final String HS_PANE_EDYERR_MESSG = "HSPane.EDYErr.Messg";
    public static final String HS_PANE_ERERR_MESSG = "HSPane.ERErr.Messg";

    public static final String HS_PANE_UNSERR_MESSG = "HSPane.UnSErr.Messg";
    public static final String HS_PANE_UPRERR_MESSG = "HSPane.UPRErr.Messg";
    public static final String HS_PANE_UPOERR_MESSG = "HSPane.UPOErr.Messg";
    public static final String HS_PANE_USRERR_MESSG = "HSPane.USRErr.Messg";
    public static final String HS_PANE_USOERR_MESSG = "HSPane.USOErr.Messg";

    /**
     * This key spells DuRErr with a capital R, which the properties entry must match exactly.
     */
    public static final String HS_PANE_DURERR_MESSG = "HSPane.DuRErr.Messg";
    public static final String HS_PANE_NMNERR_MESSG = "HSPane.NMnErr.Messg";
    public static final String HS_PANE_NSDERR_MESSG = "HSPane.NSdErr.Messg";
    public static final String HS_PANE_PMNERR_MESSG = "HSPane.PMnErr.Messg";
    public static final String HS_PANE_PSDERR_MESSG = "HSPane.PSdErr.Messg";
    public static final String HS_PANE_LNMNERR_MESSG = "HSPane.LNMnErr.Messg";
    public static final String HS_PANE_LNSDERR_MESSG = "HSPane.LNSdErr.Messg";
    public static final String HS_PANE_LPMNERR_MESSG = "HSPane.LPMnErr.Messg";
    public static final String HS_PANE_LPSDERR_MESSG = "HSPane.LPSdErr.Messg";
    /**
     * Java names are case-sensitive, so HS_PANE_EMSERR_MESSG and HS_PANE_EmSERR_MESSG above are
     * two constants. Both hold "HSPane.EmSErr.Messg", so they always return the same text from one
     * entry.
     */
    public static final String HS_PANE_EMSERR_MESSG = "HSPane.EmSErr.Messg";
    public static final String HS_PANE_EMPRERR_MESSG = "HSPane.EmPRErr.Messg";
    public static final String HS_PANE_EMPOERR_MESSG = "HSPane.EmPOErr.Messg";
    public static final String HS_PANE_EMFRERR_MESSG = "HSPane.EmFRErr.Messg";
    public static final String HS_PANE_EMFOERR_MESSG = "HSPane.EmFOErr.Messg";
    public static final String HS_PANE_EMRRERR_MESSG = "HSPane.EmRRErr.Messg";
    public static final String HS_PANE_EMROERR_MESSG = "HSPane.EmROErr.Messg";
    public static final String HS_PANE_EMPFOERR_MESSG = "HSPane.EmPFOErr.Messg";
    public static final String HS_PANE_EMPROERR_MESSG = "HSPane.EmPROErr.Messg";

    public static final String HS_PANE_GLCERR_MESSG = "HSPane.GLcErr.Messg";
    public static final String HS_PANE_GSCERR_MESSG = "HSPane.GScErr.Messg";

    public static final String HS_PANE_CLPERR_MESSG = "HSPane.ClpErr.Messg";
    public static final String HS_PANE_OVARERR_MESSG = "HSPane.OvArErr.Messg";

    /**
     * HS_PANE_DSERR_MESSG, HS_PANE_TEMPDSERR_MESSG and HS_PANE_DSSERR_MESSG point at DSErr,
     * TempDSSErr and DSSErr. The constant names do not follow the key spellings, so look the
     * entries up by value.
     */
    public static final String HS_PANE_DSERR_MESSG = "HSPane.DSErr.Messg";
    public static final String HS_PANE_EPART_ERR_MESSG = "HSPane.EpartErr.Messg";
    public static final String HS_PANE_TEMPDSERR_MESSG = "HSPane.TempDSSErr.Messg";
    public static final String HS_PANE_TEMPDSERR_SIZE_MESSG = "HSPane.TempDSSErrSize.Messg";
    public static final String HS_PANE_NON_TEMP_DSS_MESSG = "HSPane.NonTempDSSErr.Messg";

    public static final String HS_PANE_UDERR_MESSG = "HSPane.UDErr.Messg";
    public static final String HS_PANE_DSSERR_MESSG = "HSPane.DSSErr.Messg";
    public static final String HS_PANE_DSUERR_MESSG = "HSPane.DSUErr.Messg";
    public static final String HS_PANE_DSTERR_MESSG = "HSPane.DSTErr.Messg";
    public static final String HS_PANE_DSWERR_MESSG = "HSPane.DSWErr.Messg";
    public static final String HS_PANE_ONEERR_MESSG = "HSPane.ONEErr.Messg";
    public static final String HS_PANE_DSIERR_MESSG = "HSPane.DSIErr.Messg";
    public static final String HS_PANE_DSJERR_MESSG = "HSPane.DSJErr.Messg";
    /**
     * T1Err through T4Err are four independent keys; nothing in this class relates them by their
     * number.
     */
    public static final String HS_PANE_T1ERR_MESSG = "HSPane.T1Err.Messg";
    public static final String HS_PANE_T2ERR_MESSG = "HSPane.T2Err.Messg";
    public static final String HS_PANE_T3ERR_MESSG = "HSPane.T3Err.Messg";
    public static final String HS_PANE_T4ERR_MESSG = "HSPane.T4Err.Messg";

    public static final String HS_PANE_CRERR_MESSG = "HSPane.CRErr.Messg";
    public static final String HS_PANE_PDERR_MESSG = "HSPane.PDErr.Messg";

    public static final String HS_PANE_FMINERR_MESSG = "HSPane.FMinErr.Messg";
    public static final String HS_PANE_FMAXERR_MESSG = "HSPane.FMaxErr.Messg";
    public static final String HS_PANE_FORDERR_MESSG = "HSPane.FOrdErr.Messg";
    public static final String HS_PANE_FRNGERR_MESSG = "HSPane.FRngErr.Messg";
    public static final String HS_PANE_FLOCERR_MESSG = "HSPane.FLocErr.Messg";

    public static final String HS_PANE_WGERR_MESSG = "HSPane.WgErr.Messg";
    public static final String HS_PANE_WYERR_MESSG = "HSPane.WYErr.Messg";
    public static final String HS_PANE_RAERR_MESSG = "HSPane.RaErr.Messg";
    public static final String HS_PANE_LKERR_MESSG = "HSPane.LkErr.Messg";
    public static final String HS_PANE_NOLOCERR_MESSG = "HSPane.NoLocErr.Messg";
    public static final String HS_PANE_EPFLTRERR_MESSG = "HSPane.EPFltrErr.Messg";
    public static final String HS_PANE_NOSHPERR_MESSG = "HSPane.NoShpErr.Messg";

    public static final String HS_PANE_LOCSELWRN_TITLE = "HSPane.LocSelWrn.Title";

    public static final String HS_PANE_HWDELWRN_MESSG = "HSPane.HWDelWrn.Messg";
    public static final String HS_PANE_HWSTLWRN_MESSG = "HSPane.HWStlWrn.Messg";
    public static final String HS_PANE_LFDELWRN_MESSG = "HSPane.LFDelWrn.Messg";
    public static final String HS_PANE_LFSTLWRN_MESSG = "HSPane.LFStlWrn.Messg";
    public static final String HS_PANE_LOCCONT_MESSG = "HSPane.LocCont.Messg";
    /**
     * Numbered keys such as RangeWrn1 to RangeWrn3 are separate lookups. This class returns each
     * one on its own and never joins them.
     */
    public static final String HS_PANE_RANGEWRN1_MESSG = "HSPane.RangeWrn1.Messg";
    public static final String HS_PANE_RANGEWRN2_MESSG = "HSPane.RangeWrn2.Messg";
    public static final String HS_PANE_RANGEWRN3_MESSG = "HSPane.RangeWrn3.Messg";

    /**
     * The HSCompute keys, including the numbered DropEv and ManyEv pairs, have their own first
     * segment; a missing one returns, for example, "!HSCompute.DropEv1.Messg!".
     */
    public static final String HS_COMPUTE_DROPEV1_MESSG = "HSCompute.DropEv1.Messg";
    public static final String HS_COMPUTE_DROPEV2_MESSG = "HSCompute.DropEv2.Messg";
    public static final String HS_COMPUTE_MANYEV1_MESSG = "HSCompute.ManyEv1.Messg";
    public static final String HS_COMPUTE_MANYEV2_MESSG = "HSCompute.ManyEv2.Messg";

    /**
     * HS_NEW_SYNTHYR_NAME further down also uses the HSNew segment. Keys are matched by text, so
     * where a constant sits in this class has no effect on lookup.
     */
    public static final String HS_NEW_ALT_NAME = "HSNew.Title.Create";
    public static final String HS_NEW_ARTSHP_NAME = "HSNew.ArtShp.Create";
    public static final String HS_NEW_ARTHYE_NAME = "HSNew.ArtHye.Create";

    public static final String HS_PLOT_DLGTITLE = "HSPlot.DlgTitle";
    public static final String HS_PLOT_LEGENDU = "HSPlot.LegendU";
    public static final String HS_PLOT_LEGENDC = "HSPlot.LegendC";
    public static final String HS_PLOT_ALT = "HSPlot.Alt";
    public static final String HS_PLOT_LIFECY = "HSPlot.LifeCy";
    public static final String HS_PLOT_YEARS = "HSPlot.Years";
    public static final String HS_PLOT_EVENTS = "HSPlot.Events";
    public static final String HS_PLOT_REALIZ = "HSPlot.Realiz";
    public static final String HS_PLOT_LIFEC = "HSPlot.LifeC";

    public static final String HS_PLOT_EVENT = "HSPlot.Event";
    /**
     * HSPlot.Loc here and HSPlotD.Loc below are different keys, because the letter after HSPlot
     * belongs to the first segment.
     */
    public static final String HS_PLOT_LOC = "HSPlot.Loc";

    /**
     * Each plot letter has its own Title key plus further keys. HS_PLOTA_FLOW_AXIS and
     * HS_PLOTAA_STOR_AXIS add a fourth segment, Axis, which is part of the key text.
     */
    public static final String HS_PLOTA_TITLE = "HSPlotA.Title";
    public static final String HS_PLOTA_FLOW_AXIS = "HSPlotA.Flow.Axis";

    public static final String HS_PLOTAA_TITLE = "HSPlotAA.Title";
    public static final String HS_PLOTAA_STOR_AXIS = "HSPlotAA.Stor.Axis";

    public static final String HS_PLOTB_TITLE = "HSPlotB.Title";
    public static final String HS_PLOTB_NUMEV = "HSPlotB.NumEv";
    public static final String HS_PLOTB_PERCS = "HSPlotB.PercS";

    public static final String HS_PLOTC_TITLE = "HSPlotC.Title";
    public static final String HS_PLOTC_WEEK = "HSPlotC.Week";
    public static final String HS_PLOTC_PERCE = "HSPlotC.PercE";

    public static final String HS_PLOTD_TITLE = "HSPlotD.Title";
    public static final String HS_PLOTD_LOC = "HSPlotD.Loc";
    public static final String HS_PLOTD_PROB = "HSPlotD.Prob";
    public static final String HS_PLOTD_LFLOW = "HSPlotD.LFlow";
    public static final String HS_PLOTD_EPROB = "HSPlotD.EProb";
    public static final String HS_PLOTD_FLOW = "HSPlotD.Flow";

    public static final String HS_PLOTE_TITLE = "HSPlotE.Title";
    public static final String HS_PLOTE_COR_DEF = "HSPlotE.CorDef";
    public static final String HS_PLOTE_COR_CMP = "HSPlotE.CorCmp";
    public static final String HS_PLOTE_COR_DIF = "HSPlotE.CorDif";

    public static final String HS_PLOTF_TITLE = "HSPlotF.Title";
    public static final String HS_PLOTF_SHPSET = "HSPlotF.ShpSet";
    public static final String HS_PLOTF_PERCSS = "HSPlotF.PercSS";

    // report component labels
    public static final String REPORT_PLOTA = "Report.PlotA";
    public static final String REPORT_PLOTAA = "Report.PlotAA";
    public static final String REPORT_PLOTB = "Report.PlotB";
    public static final String REPORT_PLOTC = "Report.PlotC";
    public static final String REPORT_PLOTD = "Report.PlotD";
    public static final String REPORT_PLOTE = "Report.PlotE";
    public static final String REPORT_PLOTF = "Report.PlotF";
    public static final String REPORT_TEXT_OUTPUT = "Report.TextOutput";
    /**
     * These two keys also begin with Report, even though their constant names do not start with
     * REPORT; like the report keys above, they have only two segments and no HS prefix.
     */
    public static final String CHOOSE_REPORT_TITLE = "Report.ChooserTitle";
    public static final String HS_REPORT_TITLE = "Report.OutputReport";

    public static final String HS_PANEL_STRT_WY_LABEL = "HSPanel.Label.StartWY";
    public static final String HS_PANEL_INCL_FC_LABEL = "HSPanel.Label.InclFc";
    public static final String HS_PANEL_USE_IPO_LABEL = "HSPanel.Label.UseIPO";
    public static final String HS_PANEL_SETPAN_LABEL = "HSPanel.Label.Settings";
    public static final String HS_PANEL_HYRPAN_LABEL = "HSPanel.Label.HistYrs";
    public static final String HS_PANEL_SYRPAN_LABEL = "HSPanel.Label.SyntYrs";
    public static final String HS_PANEL_SSMPAN_LABEL = "HSPanel.Label.SyntSum";
    public static final String HS_PANEL_IPOVER_LABEL = "HSPanel.Label.IPOver";
    public static final String HS_PANEL_HYDPAN_LABEL = "HSPanel.Label.Hydrographs";
    public static final String HS_PANEL_FORPAN_LABEL = "HSPanel.Label.Forecasts";
    public static final String HS_PANEL_SEL_HYDR_LABEL = "HSPanel.Label.SelHydr";
    public static final String HS_PANEL_RNK_HIST_LABEL = "HSPanel.Label.RnkHist";
    public static final String HS_PANEL_RNK_LOC_LABEL = "HSPanel.Label.RnkLoc";
    public static final String HS_PANEL_RNK_DUR_LABEL = "HSPanel.Label.RnkDur";

    /**
     * The Uncrt radio keys here are separate from the Uncert radio keys in the uncertainty block
     * above; the different spelling makes them distinct entries.
     */
    public static final String HS_PANEL_UNCRT_METH_LABEL = "HSPanel.Label.UncrtMeth";
    public static final String HS_PANEL_UNCRT_HREC_RADIO = "HSPanel.Radio.UncrtHRec";
    public static final String HS_PANEL_UNCRT_UDEF_RADIO = "HSPanel.Radio.UncrtUDef";
    public static final String HS_PANEL_UNCRT_NONE_RADIO = "HSPanel.Radio.UncrtNone";
    public static final String HS_PANEL_USR_YOR_LABEL = "HSPanel.Label.UsrYOR";

    public static final String HS_PANEL_EXCEED_PROBS_LABEL = "HSPanel.Label.ExceedProbs";
    public static final String HS_PANEL_NEW_EP_LABEL = "HSPanel.Label.NewEP";
    public static final String HS_PANEL_DEL_EP_LABEL = "HSPanel.Label.DelEP";
 
    /**
     * These keys begin with HSPanelEP, a different first segment from HSPanel, so
     * HS_PANEL_NEW_EP_TITLE's key does not collide with HS_PANEL_NEW_EP_LABEL's
     * HSPanel.Label.NewEP.
     */
    public static final String HS_PANEL_NEW_EP_TITLE = "HSPanelEP.Title.NewEP";
    public static final String HS_PANEL_NEW_EP_OK_LABEL = "HSPanelEP.Label.OK";
    public static final String HS_PANEL_NEW_EP_CANCEL_LABEL = "HSPanelEP.Label.Cancel";
    
    public static final String HS_PANE_EPMESSG_TITLE = "HSPane.EPMessg.Title";
    public static final String HS_PANE_EPEXIST_MESSG = "HSPane.EPExist.Messg";
    public static final String HS_PANE_EPRANGE_MESSG = "HSPane.EPRange.Messg";
    public static final String HS_PANE_EPUSED1_MESSG = "HSPane.EPUsed1.Messg";
    public static final String HS_PANE_EPUSED2_MESSG = "HSPane.EPUsed2.Messg";
    public static final String HS_PANE_EPUSED3_MESSG = "HSPane.EPUsed3.Messg";

    public static final String HS_PANEL_SEL_FCST_LABEL = "HSPanel.Label.SelFcst";
    public static final String HS_PANEL_FCST_SETT_LABEL = "HSPanel.Label.FcstSett";
    public static final String HS_PANEL_FCST_LOC_LABEL = "HSPanel.Label.FcstLoc";
    public static final String HS_PANEL_FCST_DAT_LABEL = "HSPanel.Label.FcstDate";
    public static final String HS_PANEL_FCST_MFC_LABEL = "HSPanel.Label.FcstMFcst";
    public static final String HS_PANEL_FCST_MIC_LABEL = "HSPanel.Label.FcstMIntcpt";
    public static final String HS_PANEL_FCST_MSL_LABEL = "HSPanel.Label.FcstMSlope";
    public static final String HS_PANEL_FCST_SER_LABEL = "HSPanel.Label.FcstSErr";
    public static final String HS_PANEL_FCST_SCR_LABEL = "HSPanel.Label.FcstSCorr";

    public static final String HS_NEW_SYNTHYR_NAME = "HSNew.SynthYr.Create";

    public static final String HS_PANEL_EXC_PROB_LABEL = "HSPanel.Label.ExcProb";
    public static final String HS_PANEL_RET_PER_LABEL = "HSPanel.Label.RetPer";
    public static final String HS_PANEL_PER_YRS_LABEL = "HSPanel.Label.PerYrs";

    public static final String HS_PANEL_SEL_SYN_YRS_LABEL = "HSPanel.Label.SelSynYrs";
    public static final String HS_PANEL_SYN_NAM_LABEL = "HSPanel.Label.SynNam";
    public static final String HS_PANEL_SYN_DES_LABEL = "HSPanel.Label.SynDes";
    public static final String HS_PANEL_SYN_NEW_BTN = "HSPanel.Btn.SynNew";
    public static final String HS_PANEL_SYN_REN_BTN = "HSPanel.Btn.SynRen";
    public static final String HS_PANEL_SYN_SAS_BTN = "HSPanel.Btn.SynSas";
    public static final String HS_PANEL_SYN_DEL_BTN = "HSPanel.Btn.SynDel";
    public static final String HS_PANEL_SYN_WGT_LABEL = "HSPanel.Label.SynWgt";
    public static final String HS_PANEL_SYN_TWGT_LABEL = "HSPanel.Label.SynTWgt";

    /**
     * TotSIP here and TotIP under the Synthetic Summary heading are different keys, as are their
     * constants HS_PANEL_SUM_TOTSIP_LABEL and HS_PANEL_SUM_TOTIP_LABEL.
     */
    public static final String HS_PANEL_SUM_TOTSIP_LABEL = "HSPanel.Label.TotSIP";

    // Synthetic Yrs Table Panel
    public static final String HS_PANEL_SYNTBL_EXPR_LABEL = "HSPanel.Label.SynTblExP";
    
    public static final String HS_PANEL_SYNTBL_RPER_LABEL = "HSPanel.Label.SynTblPer";
    public static final String HS_PANEL_SYNTBL_PROB_LABEL = "HSPanel.Label.SynTblPrb";
    public static final String HS_PANEL_SYNTBL_ADJU_LABEL = "HSPanel.Label.SynTblAdj";

    // Synthetic Summary Panel
    public static final String HS_PANEL_SUM_SYNYRS_LABEL = "HSPanel.Label.SynYrs";
    public static final String HS_PANEL_SUM_EXCPR_LABEL = "HSPanel.Label.ExcPr";
    public static final String HS_PANEL_SUM_TOTWG_LABEL = "HSPanel.Label.TotWg";
    public static final String HS_PANEL_SUM_TOTIP_LABEL = "HSPanel.Label.TotIP";

    public static final String HS_PANEL_SLOCTBL_SYN_LABEL = "HSPanel.Label.SLocTblSyn";
    public static final String HS_PANEL_SLOCTBL_WGT_LABEL = "HSPanel.Label.SLocTblWgt";
    public static final String HS_PANEL_SLOCTBL_PRB_LABEL = "HSPanel.Label.SLocTblPrb";

    // Input Panel
    // Input Rankings
    public static final String HS_PANEL_IPO_IPOV_LABEL = "HSPanel.Label.IPOverride";
    public static final String HS_PANEL_IPO_TOTL_LABEL = "HSPanel.Label.IPOTotal";
    public static final String HS_PANEL_IPO_VERFCTN_LABEL = "HSPanel.Label.IPOVerfctn";
    public static final String HS_PANEL_IPO_VERFIED_LABEL = "HSPanel.Label.IPOVerfied";
    public static final String HS_PANEL_IPO_UNVFIED_LABEL = "HSPanel.Label.IPOUnvfied";
    public static final String HS_PANEL_IPO_VERIFY_LABEL = "HSPanel.Label.IPOVerify";

    // Input Table
    public static final String HS_PANEL_IPTBL_YEAR_LABEL = "HSPanel.Label.IPTYear";
    public static final String HS_PANEL_IPTBL_TYPE_LABEL = "HSPanel.Label.IPTType";
    public static final String HS_PANEL_IPTBL_FLOW_LABEL = "HSPanel.Label.IPTFlow";
    public static final String HS_PANEL_IPTBL_COMP_LABEL = "HSPanel.Label.IPTComp";
    public static final String HS_PANEL_IPTBL_OVER_LABEL = "HSPanel.Label.IPTOver";

    // Editor Errors
    public static final String HS_PANE_RLERR_MESSG = "HSPane.RLErr.Messg";
    public static final String HS_PANE_RDERR_MESSG = "HSPane.RDErr.Messg";
    public static final String HS_PANE_UMERR_MESSG = "HSPane.UMErr.Messg";
    public static final String HS_PANE_YORERR_MESSG = "HSPane.YORErr.Messg";
    /**
     * This constant holds the same key as HS_PANE_YORERR_MESSG, so both always return identical
     * text and one properties entry serves both.
     */
    public static final String HS_PANE_SEPERR_MESSG = "HSPane.YORErr.Messg";
    
  // FC Method Errors
    public static final String HS_PANE_FSIERR_MESSG = "HSPane.FIntErr.Messg";
    /**
     * HS_PANE_FSIERR_MESSG and this constant point at FIntErr and FSsnErr, so in this group the
     * key, not the constant name, identifies the entry.
     */
    public static final String HS_PANE_FSSERR_MESSG = "HSPane.FSsnErr.Messg";
    public static final String HS_PANE_FSFERR_MESSG = "HSPane.FSFErr.Messg";
    public static final String HS_PANE_FSBERR_MESSG = "HSPane.FSBErr.Messg";
    public static final String HS_PANE_FSMERR_MESSG = "HSPane.FSMErr.Messg";
    public static final String HS_PANE_FSEERR_MESSG = "HSPane.FSEErr.Messg";
    public static final String HS_PANE_FSCERR_MESSG = "HSPane.FSCErr.Messg";
    public static final String HS_PANE_FHSERR_MESSG = "HSPane.FHsErr.Messg";
    public static final String HS_PANE_FSYERR_MESSG = "HSPane.FSyErr.Messg";
    public static final String HS_PANE_FDTERR_MESSG = "HSPane.FDtErr.Messg";
    // Event Panel
    public static final String HS_PANE_EPERR_MESSG = "HSPane.EPErr.Messg";
    public static final String HS_PANE_EVNERR_MESSG = "HSPane.EvNErr.Messg";
    public static final String HS_PANE_EVYERR_MESSG = "HSPane.EvYErr.Messg";
    // IP
    public static final String HS_PANE_IPDERR_MESSG = "HSPane.IPDErr.Messg";
    public static final String HS_PANE_IPVERR_MESSG = "HSPane.IPVErr.Messg";
    public static final String HS_PANE_IPOERR_MESSG = "HSPane.IPOErr.Messg";
    public static final String HS_PANE_IPTERR_MESSG = "HSPane.IPTErr.Messg";
    // misc
    public static final String HS_PANE_XXXERR_MESSG = "HSPane.XXXErr.Messg";

    // Delete warnings
    public static final String HS_PANE_HYDELWRN_MESSG = "HSPane.HyDelWrn.Messg";
    public static final String HS_PANE_HFDELWRN_MESSG = "HSPane.HFDelWrn.Messg";
    public static final String HS_PANE_FCDELWRN_MESSG = "HSPane.FcDelWrn.Messg";

    // Dss output entries
    public static final String HS_DSSOUT_EVENT_LABEL = "HSDssOut.Event";
    /**
     * The HSDssOut keys have only two segments and no kind part. Like the rest, their text comes
     * back exactly as stored.
     */
    public static final String HS_DSSOUT_YEAR_LABEL = "HSDssOut.Year";
    public static final String HS_DSSOUT_DYEARS_LABEL = "HSDssOut.DYears";

    /**
     * Private and empty, so no instance can be created outside this class. All state is static and
     * set up once for each class loader that loads this class.
     */
    private HydrologicSamplingMessages() {

    }

    /**
     * Looks the key up in the shared bundle, which also searches its parent chain of more general
     * locale bundles, ending with the base bundle, before giving up. Text is returned exactly as
     * stored, with no argument substitution. A null key is not caught, because
     * ResourceBundle.getString throws NullPointerException for it, and a non-String value would
     * raise an uncaught ClassCastException.
     */
    public static String getString( String key ) {
        try {
            return RESOURCE_BUNDLE.getString( key );
        } catch ( MissingResourceException e ) {
            // Adding the char '!' to a String yields a String, so a missing "HSPlotA.Title"
            // returns "!HSPlotA.Title!". Returning instead of throwing lets the caller carry on,
            // and the bracketed key marks the missing entry wherever the text appears.
            return '!' + key + '!';
        }
    }
}
