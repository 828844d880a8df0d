package hec2.gfa.model;

import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;

import hec2.gfa.util.Function;
import hec2.gfa.util.IMSLFake;
import hec2.gfa.util.ProbFun;
import hec2.ssp.model.LowOutlierTest;

import java.util.Arrays;

/**
 * Grubbs-Beck low outlier test
 */
public class GrubbsBeck {

    /**
     * Equals -99. It stands in for the log of zero or negative flows.
     */
    private static final double LOG_MINIMUM_FLOW = Math.log10(1.0E-99);

    /**
     * These fields carry N, R and ETA into FGGB.evaluate, which takes one argument. Calls on one
     * instance must not overlap.
     */
    private int _nIn, _rIn;
    private double _etaIn;

    /**
     * Apply the Grubbs-Beck test
     * @param sample Input systematic sample.
     * @param testType Method for low outlier test (none/Grubbs-Beck/multiple Grubbs-Beck)
     */
    protected void applyTest(Sample sample, LowOutlierTest testType) {
        // Get log of the flows from the sample.
        EventList eventList = sample.getEventList();
        int numberSystematic = 0;
        int numberZero = 0;
        int eventCount = eventList.size();
        double[] x = new double[eventCount];

       // Only systematic events are collected, packed at the front of x; historic ones are
       // skipped.
       for (Event event : eventList) {
            if (!event.isHistoric()) {
                x[numberSystematic] = event.getValue();
                if (x[numberSystematic] <= 0.0) {
                    numberZero++;
                }
                numberSystematic++;
            }
        }

        double[] q = new double[numberSystematic];
        System.arraycopy(x, 0, q, 0, numberSystematic);
        // After an ascending sort, zero and negative flows occupy the first numberZero slots.
        Arrays.sort(q);
        double[] qLog = new double[numberSystematic];
        for (int i = 0; i < numberSystematic; i++) {
            if (q[i] > 0) {
                qLog[i] = Math.log10(q[i]);
            } else {
                qLog[i] = LOG_MINIMUM_FLOW;
            }
        }

        double gbCrit = -99.0;
        if (numberSystematic - numberZero <= 5 && numberZero < numberSystematic) {
            gbCrit = qLog[numberZero];
            double gbThresh = gbCrit;
        }

        // Check for large number of zeros.
        if (testType.equals(LowOutlierTest.MultipleGrubbsBeck) && (numberZero >= numberSystematic / 2)) {
            testType = LowOutlierTest.SingleGrubbsBeck;
        }

        if (testType.equals(LowOutlierTest.SingleGrubbsBeck)) {
            B17bOutlierTest.scanForOutliers(sample, numberSystematic, true, false);
        } else if (testType.equals(LowOutlierTest.MultipleGrubbsBeck)) {
            double[] pvaluew = new double[numberSystematic];
            // Apply multiple Grubbs-Beck test.
            int kLow = mgbtp(q, numberSystematic, pvaluew);
            if (kLow >= 0) {
                gbCrit = qLog[kLow + 1];
                double gbThresh = qLog[kLow + 1];
            } else {
                if (numberZero > 0) {
                    kLow = numberZero - 1;
                    gbCrit = qLog[kLow + 1];
                    double gbThresh = qLog[kLow + 1];
                } else {
                    gbCrit = -99.0;
                    double gbThresh = gbCrit;
                }
            }

            // This converts back to flow. A critical value of -99 gives 1.0E-99, which marks
            // nothing.
            double lowOutlierTestValue = Math.pow(10.0, gbCrit);
            double testValue = lowOutlierTestValue;
            OutlierThresholds thresholds = sample.getOutlierThresholds();
            // A user threshold replaces the value used for marking, but the statistics still
            // record the computed value.
            if (thresholds.isUseLowOutlierThreshold()) {
                testValue = thresholds.getLowOutlierThreshold();
            }
            int numberOutliers = 0;
            for (Event event : eventList) {
                if (!event.isHistoric() && event.isValid()) {
                    double flow = event.getValue();
                    // The comparison is strict, so a flow equal to the threshold is not an
                    // outlier.
                    if (flow < testValue) {
                        numberOutliers++;
                        event.setLowOutlier(true);
                    }
                }
            }
            SampleStatistics stats = sample.getStatistics();
            stats.setNumberLowOutliers(numberOutliers);
            stats.setLowOutlierTestValue(lowOutlierTestValue);
        }
    }

    /**
     * Multiple Grubbs-Beck test procedure
     * @param x : unsorted array
     * @param n : size of x array
     * @param pvaluew : to hold return value pvalue
     */
    private int mgbtp(double[] x, int n, double[] pvaluew) {
        double Alphaout = .005;
        double Alphain = 0.0;
        double Alphazeroin = .1;
        double maxFracLO = 0.5;

        double[] zt = new double[n];

        for (int i = 0; i < n; i++) {
            // Flows are floored at 1.e-88 so a zero flow gives a finite log, not negative
            // infinity.
            zt[i] = Math.log10(Math.max(1.e-88, x[i]));
            pvaluew[i] = -99.0;
        }
        Arrays.sort(zt);

        // Find where begin n2 GGB loop.
        int n2 = (int) ((double) n * maxFracLO) - 1;

        // Set initial sums of the values above the n2 loop start; each pass
        // of the loop below adds the next value up.
        double S1 = 0.0;
        double S2 = 0.0;
        // The sums start over zt[n2+2..n-1]. Each pass adds zt[i+1], so for n = 20 the first pass
        // covers indices 10..19 and NC = 10.
        for (int i = n - 1; i >= n2 + 2; i--) {
            S1 += zt[i];
            S2 += zt[i] * zt[i];
        }

        double[] W = new double[n];

        // thru full loop
        for (int i = n2; i >= 0; i--) {
            S1 += zt[i+1];
            S2 += zt[i+1] * zt[i+1];
            int NC = n - (i + 1);
            double XM = S1 / NC;
            double XV = (S2 - NC * XM * XM) / (NC - 1);
            // This is how far zt[i] lies below the mean of the values above it, in standard
            // deviations.
            W[i] = (zt[i] - XM) / Math.sqrt(XV);
            // R = i + 1 counts zt[0..i] as candidate low outliers.
            pvaluew[i] = GGBCRITP(n, i + 1, W[i]);
        }

        int J1 = -1;
        int J2 = 0;
        int J3 = -1;
        // Scanning downward, J1 stops at the first p-value below 0.005. If none is found it stays
        // -1.
        for (int i = n2 - 1; i >= 0; i--) {
            if (pvaluew[i] < Alphaout) {
                J1 = i;
                break;
            }
        }

        J2 = J1;
        for (int i = J1 + 1; i < n2; i++) {
            J2 = i - 1;
            if (pvaluew[i] >= Alphain) {
                break;
            }
        }

        // J3 is one less than the lowest index whose p-value is at least 0.1. It is -1 when that
        // index is 0.
        for (int i = 0; i < n2; i++) {
            J3 = i - 1;
            if (pvaluew[i] >= Alphazeroin) {
                break;
            }
        }

        int MGBTP = Math.max(J1, Math.max(J2, J3));
        return (MGBTP);
    }


    /**
     * Critical probability for the generalized Grubbs-Beck low outlier test.
     * @param N : sample size
     * @param R : number of low outliers
     * @param ETA : standardized test statistic
     * @return the probability of the test statistic given N and R;
     * 0.5 when N is less than 10 or R is more than N / 2.
     */
    private double GGBCRITP(int N, int R, double ETA) {
        int LIMIT = 40000;
        int[] IWORK = new int[LIMIT];
        int KEY = 3;
        double[][] WORK = new double[4][LIMIT];
        int LENW = 4 * LIMIT;
        int LAST = 0;
        int NEVAL = 0;
        double RESULT = 0.0;
        doubleContainer ABSERR = new doubleContainer();
        intContainer IER = new intContainer();
        double EPSABS = 1.e-5;
        double EPSREL = 1.e-5;

        // The statistic is only integrated for N of at least 10 and R up to N / 2, using integer
        // division. Otherwise the result is a neutral 0.5.
        if (!(N < 10 || R > N / 2)) {
            // These must be stored before integrating, because evaluate reads them from this
            // instance.
            _nIn = N;
            _rIn = R;
            _etaIn = ETA;

            FGGB fggb = new FGGB(this);
            RESULT = IMSLFake.dqag(fggb,
                                   0.0,
                                   1.0,
                                   EPSABS,
                                   EPSREL,
                                   KEY,
                                   RESULT,
                                   ABSERR,
                                   NEVAL,
                                   IER,
                                   LIMIT,
                                   LENW,
                                   LAST,
                                   IWORK,
                                   WORK);


        }   else {
            RESULT = 0.5;
        }

        return (RESULT);
    }

    /**
     * Integral function
     */
    private static class FGGB implements Function {
        GrubbsBeck _test;

        private FGGB(GrubbsBeck test) {
            _test = test;
        }

        @Override
        public double evaluate(double PZR) {
            int N = _test._nIn;
            int R = _test._rIn;
            double ETA = _test._etaIn;

            // The number of observations above the R smallest.
            double N2 = (double) (N - R);

            // The Beta(R, N+1-R) quantile gives the probability of the R-th smallest value; ZR is
            // its normal quantile.
            double PR = ProbFun.FP_B_ICDF(PZR, R, (N + 1 - R));
            double ZR = ProbFun.FP_Z_ICDF(PR);
            // The floor keeps the division finite as PR approaches 1.
            double H = ProbFun.FP_Z_PDF(ZR) / Math.max(1.0e-10, (1.0 - PR));

            // Truncated normal distribution raw moments for the distribution of the smallest remaining observations.
            double EX1 = H;
            double EX2 = 1.0 + H * ZR;
            double EX3 = 2 * EX1 + H * ZR * ZR;
            double EX4 = 3 * EX2 + H * ZR * ZR * ZR;
            double MuM = EX1;
            double MuS2 = EX2 - EX1 * EX1;
            double VarM = MuS2 / (N2);
            double VarS2 = (EX4 - 4.0 * EX3 * EX1 + 6.0 * EX2 * EX1 * EX1 - 3.0 * Math.pow(EX1, 4.0) - MuS2 * MuS2);
            VarS2 = VarS2 / N2 + 2.0 / ((N2 - 1.0) * N2) * MuS2 * MuS2;

            // Gamma shape and scale matched to the mean and variance of S^2.
            double alpha = MuS2 * MuS2 / (VarS2);
            double beta = MuS2 / alpha;
            double CovMS2 = (EX3 - 3.0 * EX2 * EX1 + 2.0 * Math.pow(EX1, 3.0));
            CovMS2 /= Math.sqrt(N2 * (N2 - 1.0));
            // E[S] for a gamma S^2. Log-gamma keeps the ratio from overflowing for large alpha.
            double MuS = Math.sqrt(beta) * Math.exp(IMSLFake.dlngam(alpha + 0.5) - IMSLFake.dlngam(alpha));
            double CovMS = CovMS2 / (2.0 * MuS);
            double VarS = MuS2 - MuS * MuS;


            // Compute noncentral t parameters
            // Lambda is derived constant to convert difference between S and M into T quantity
            double Lambda = CovMS / (VarS);
            double EtaP = ETA + Lambda;
            double MuMP = MuM - Lambda * MuS;
            double VarMP = VarM - (CovMS * CovMS) / (VarS);
            double df = 2.0 * alpha;
            double ncp = (MuMP - ZR) / Math.sqrt(VarMP);
            double q = -Math.sqrt(MuS2 / (VarMP)) * (EtaP);
            // The upper-tail probability of the noncentral t.
            double FGGB1 = 1.0 - ProbFun.FP_TNC_CDF(q, (df), (ncp));

            return FGGB1;
        }
    }
}
