package hec2.gfa.model;

/**
 * Plotting positions for censored flood data: each record has a lower and upper value and a
 * perception threshold, and the result gives an exceedance probability per record.
 */
public class HirschStedinger {


    /**
     *
     * DEFINE PLOTTING POSITION
     *
     */
    protected HirschStedingerResult plotPosHS( int n, double[] ql, double[] qu, double[] tl, double[] tu, double alpha) {
        // The following parameter sets the plotting position and
        // may be varied at the users discretion.
        // alpha = 0 is the Weibull (conventional) plotting position.
        int ix[] = new int[n];
        // Records whose lower threshold is at or above 1e12 have no usable threshold. They are
        // marked with exceedance -99 and left out of the fit.
        double infty = 1.E12;

        // allocate the arrays that go into the PPFit2 method
        double[] q = new double[n];
        double[] peX = new double[n];
        double[] t =  new double[n];
        
        int n_true = 0;
        for(int i=0; i<n; ++i){
            if ( tl[i] < infty)  {
                // q and t are packed: slot n_true holds the n_true-th usable record, and ix maps
                // it back to its input index. q is the midpoint, e.g. lower 100 and upper 140 give
                // 120.
                q[n_true] = (ql[i]+qu[i])/2.0;
                t[n_true] = tl[i];
                ix[n_true] = i;
                n_true=n_true+1;
            } else {
                peX[i] = -99.0;
            }
        }

        // Needs at least one usable record. With none, the sort inside arrange2 indexes an empty
        // array.
        PPFit2Result ppResult = ppfit2(n_true, q, t, alpha);
        double[] pp = ppResult.PPALL;
        double[] thr = ppResult.THR;
        double[] peT = ppResult.PE_OFF;
        int[] nb = ppResult.NBT;
        int nt = ppResult.NT;

        double[] qX = new double[n];
        for(int j=0; j<n_true; ++j ){
            int i = ix[j];
            qX[i] = q[j];
            // pp is non-exceedance in packed order, so 1 - pp gives exceedance, e.g. 0.8 becomes
            // 0.2.
            peX[i] = 1-pp[j];
        }

        HirschStedingerResult result = new HirschStedingerResult();
        result.setExceedanceArray(peX);
        result.setOrdinateArray(qX);
        return result;
    }

        /*
C
C  PURPOSE
C    FIT FREQUENCY DISTRIBUTION TO DATA
C    WITH VARIABLE LOWER THRESHOLD TO ACCOUNT FOR CENSORED AND
C    PERCEIVED DATA. PLOTTING POSITIONS ARE ADJUSTED TO ACCOUNT
C    FOR THE OBSERVED DATA PLUS CENSORED DATA.
C
C  ARGUMENT DEFINITIONS
C    N   = NUMBER OF VALUES, INPUT
C    X   = ARRAY CONTAINING OBSERVED VALUES, INPUT.  VALUES BELOW
C          THEIR THRESHOLD XD(I) ARE TREATED AS CENSORED.
C    XD  = ARRAY OF UNPERCEIVED THRESHOLDS, INPUT
C    ALPHA = PLOTTING POSITION PARAMETER, INPUT
C
C  RESULT
C    PPALL = PLOTTING POSITIONS FOR ALL VALUES, IN THE ORDER OF X
C    XSYNTH = OBSERVED VALUES WITH CENSORED VALUES REPLACED BY
C             VALUES FROM THE FITTED DISTRIBUTION
C    MU =  MEAN OF FITTED DISTRIBUTION.
C    SIGMA = STANDARD DEVIATION OF FITTED DISTRIBUTION.
C
C     NB(I) = NUMBER OF OBSERVED PLUS CENSORED VALUES BELOW THRESHOLD
C             I (SPECIFICALLY PRECISELY LESS THAN THRESHOLD I).
C     ND() =  NUMBER OF OBSERVED VALUES IN CELL I,
C             INCLUDING DATA EQUAL TO LOWER LIMIT OF THE CELL.
C             ( I.E. ND(I) = # OF VALUES .GE. THRESH(I) AND .LT.
C                            THRESH(I+1) ).
C     NT =    NUMBER OF CELLS    (I.E. NUMBER OF VALUES IN NB(), ND(),
C                                 AND THRESH())
C     MU, SIGMA PAR. FOR FITTED DISTRIBUTION,
C        i.NORMAL DIST. OF THE LOGARITHMS OF THE DATA.
C     PE(I):   STARTING PROB. OF CELL I,
C              i.PROB. OF EXCEEDING THRESHOLD I.
C
*/

        private PPFit2Result ppfit2( int N, double[] X, double[] XD, double ALPHA) {

            Arrange2Result arr2Result = arrange2( X, XD, N);
            int [] NB = arr2Result.nb;
            int [] NBT = arr2Result.nbt;
            int [] ND = arr2Result.nd;
            int NVAL = arr2Result.nval;
            int NT = arr2Result.nt;
            double[] THR = arr2Result.thresh;
            double[] Y = arr2Result.y;

            // pp gets one entry per observed value in ascending value order, and ppc one per
            // censored value. Both are sized N, so the count never overflows them.
            double[] pp = new double[N];
            double[] ppc = new double[N];
            PPlot2Result pPlotResult = pplot2( NT, ND, NB, ALPHA, pp, ppc);
            double[] PE = pPlotResult.pe; pp = pPlotResult.pp; //pp set as a side effect
            // PE_OFF is needed not PE
            double[] PE_OFF = new double[NT];
            // PE[0] is a fixed 1.0 below the lowest cell, so shifting by one makes PE_OFF[I] the
            // exceedance of the threshold of cell I (0-based).
            for(int I=0; I<NT; ++I) PE_OFF[I] = PE[I+1];


//
//	Now make estimates of MU and SIGMA (i.e. pick best fitting distr.)
//


            PPSolveResult ppSolveResult = PPSOLVE( Y, pp, NVAL);
            double MU = ppSolveResult.MU;
            double SIGMA = ppSolveResult.SIGMA;


//	Make synthetic data set where value of low observations
//	are changed to fill in the space between the lower limit of the
//	cell and the threshold of that cell, these synthetic
//	observations symmetrically fill sequential portions of the space
//	using the probability updated so that value of Mu and Sigma
//        do not change.
//
            PlPosResult plPosResult = PLPOS( N, X,XD,  pp,  ppc, MU, SIGMA);
            double[] PPALL = plPosResult.PPALL;
            double[] XSYNTH = plPosResult.XSYNTH;

            PPFit2Result result = new PPFit2Result();
            result.MU = MU;
            result.NBT = NBT;
            result.NT = NT;
            result.PE_OFF = PE_OFF;
            result.PPALL = PPALL;
            result.SIGMA = SIGMA;
            result.THR = THR;
            result.XSYNTH = XSYNTH;

            return result;


        }

        private class PPFit2Result{
            double MU;
            double SIGMA;
            double[] PPALL;
            double[] XSYNTH;
            int NT;
            double[] THR;
            double[] PE_OFF;
            int[] NBT;
        }

//
// SUBROUTINE TO ARRANGE DATA IN ASCENDING ORDER AND INTO
// CELLS (DEFINED BY UNPERCEIVABLE THRESHOLD)
//

        /*
c
c     returns matrix NB, ND, Y,  NT, THRESH from data X, XD, N
c
     */
        private Arrange2Result arrange2(double [] x, double[]xd, int n) {
            // Groups records into cells by distinct threshold. It returns the sorted observed
            // values y, and per cell the censored count nbt, the observed count nd and the
            // cumulative count below, nb.
            double PLUSINF = 1.0e30;

            // this method orders the data by threshold and
            // then fills in the arrays for the number of elements within each range

            int[] ip = porder( xd, n);

            // Fixed length: room for 199 distinct thresholds plus the PLUSINF sentinel.
            double[] thresh = new double[200];
            int[] nbt = new int[n];
            int[] nb = new int[n];
            int[] nd = new int[n];
            double[] y = new double[n];

            int ict = 0;
            int j = 0;
            // n must be at least 1.
            thresh[0] = xd[ip[0]];
            nbt[0] = 0;
            for(int i=0; i<n;++i) {
                // ip visits records in ascending threshold order, so equal thresholds are adjacent
                // and each change opens a new cell.
                if (xd[ip[i]] != thresh[j]) {
                    j = j + 1;
                    thresh[j] = xd[ip[i]];
                    nd[j] = 0;
                    nbt[j] = 0;
                }
                // A value at or above its own threshold is observed. Below it, the value only adds
                // to the censored count of that cell.
                if(x[ip[i]] >= thresh[j]){
                    y[ict] = x[ip[i]];
                    ict = ict + 1;
                } else {
                    nbt[j] = nbt[j] + 1;
                }
            }


            
            int nt = j + 1;
            int nval = ict;
            // Sentinel above every value, so the cell search below stops at the last real cell.
            thresh[nt] = PLUSINF;

            shellSort(y, ict);

            //
            //     NEXT ORDER AND NUMBER CELLS
            //
            // after the array is in order it determines the size of each range
            // and lists it in nd.
            j = 0;
            nd[0] = 0;
            for(int i=0; i<nval; ++i) {
                // Observed values are recounted by value over [thresh[j], thresh[j+1]), so a value
                // above a higher threshold lands in that higher cell.
                while(y[i] >= thresh[j+1]){
                    j = j+1;
                    nd[j] = 0;
                }
                nd[j] = nd[j] + 1;
            }

            //
            //     CALCULATE NB FROM THE CENSORED COUNTS AND THE CELL COUNTS
            //
            nb[0] = nbt[0];
            for(int i=1; i<nt; ++i) {
                // Below threshold i means all censored values up to cell i plus the observed
                // values of lower cells, e.g. nbt {2,1} and nd {3,4} give nb {2,6}.
                nb[i] = nb[i-1] + nbt[i] + nd[i-1];
            }

            Arrange2Result result = new Arrange2Result();
            result.nt = nt;
            result.nd = nd;
            result.nb = nb;
            result.nval = nval;
            result.y = y;
            result.thresh = thresh;
            result.nbt = nbt;

            return result;
        }


        private class Arrange2Result {
            int nt;
            int [] nd;
            int [] nb;
            int nval;
            double[] y;
            double[] thresh;

            int [] nbt;
        }

        /*

C
C  PURPOSE
C    CALCULATES PLOTTING POSITION FOR OBSERVED DATA AND BASE POSITIONS
C    FOR CENSORED DATA GIVEN A COLLAPSED TABLE WITH THRESHOLDS FOR
C    CELLS.
C
C  VARIABLE DEFINITIONS
C    NT     = PART OF INPUT TABLE,
C             NUMBER OF CELLS, INPUT
C    ND(I)  = PART OF INPUT TABLE
C             NUMBER OF VALUES IN CELL I,INCLUDING VALUES EQUAL TO
C             THE THRESHOLD OF CELL I.  INPUT
C    NB(I)  = PART OF INPUT TABLE
C             NUMBER OF VALUES BELOW THE LOWER LIMIT OF CELL I.  INPUT
C    ALPHA  = MODIFIED PLOTTING POSITION PARAMETER.
C    PE(I)  = PROBABILITY OF EXCEEDING A THRESHOLD,
C             I.E. STARTING PROB. OF CELL I, OUTPUT
C    PP     = PLOTTING POSITIONS OF THE OBSERVED DATA
C    PPC    = PLOTTING POSITIONS OF CENSORED DATA (I.E. BASE POSITIONS)
C
C  NOTE:  THIS VERSION ASSUMES THE CELL THRESHOLD
C         IS INCLUDED WITH THE DATA.  THUS X(.).GE.THR(.)
C

        Returns:
            PP[], PPC[], and PE[]
*/


        private class PPlot2Result{
            double[] pp;
            double[] ppc;

            double[] pe;
        }
        private PPlot2Result pplot2(int nt, int[] nd, int[] nb, double alpha, double[] pp, double[] ppc ) {

             // pe is 1-based by cell with guards at both ends: pe[nt+1] = 0 above the top cell and
             // pe[0] below the first.
             double[] pe = new double[nt+2];

            //         Start the calculations
            pe[nt+1] = 0.0;

            for( int i=nt; i>0; --i) {
                // Share of cell i among the values at or above its threshold. With nd = 3 and nb =
                // 7, pd = 0.3. max(1, nd) keeps an empty cell with nb = 0 at 0/1 instead of 0/0.
                double pd = ((double)nd[i-1]) / ( Math.max(1,nd[i-1]) + nb[i-1]  );
                // Built from the top down, e.g. pd 0.3 then 4/6 gives pe 0.3 and 0.3 + 0.7*0.667 =
                // 0.767.
                pe[i] = pe[i+1] + ( 1 - pe[i+1]) * pd;
            }
            pe[0] = 1.0;

            // Now compute plotting position for each variable in each cell
            // I refers to cell, J refers to variable within each cell
            int isum = 0;
            int jsum = 0;
            for( int i=1; i<=nt; ++i) {
                double ppt;
                for( int j=0; j<nd[i-1]; ++j) {
                    // With alpha = 0 and nd = 3, ppt is 0.25, 0.5, 0.75. It stays strictly inside
                    // (0,1) for alpha below 1.
                    ppt = ((double)(j+1) - alpha) / ( (double) nd[i-1] + 1.0 - 2 * alpha);
                    // Spreads the cell's values across its non-exceedance span from 1 - pe[i] to 1
                    // - pe[i+1].
                    pp[isum+j] = 1. - pe[i] + (pe[i] - pe[i+1]) * ppt;
                }
                isum = isum+nd[i-1];

                int nbt = 0;
                // Inverts the cumulative nb from arrange2 to get the censored count of this cell
                // alone.
                if(i==1)  nbt = nb[0];
                else              nbt = nb[i-1]-nb[i-2]-nd[i-2];

                for( int j = 0; j<nbt; ++j) {
                    ppt = ( (double)(j+1) - alpha) / ( (double)nbt + 1.0 - 2 * alpha);
                    // Censored values share the span below the threshold, from 0 to 1 - pe[i].
                    ppc[jsum+j] = (1. - pe[i]) * ppt;
                }
                jsum = jsum + nbt;
            }
            
            PPlot2Result result = new PPlot2Result();
            result.pp = pp;
            result.pe = pe;
            result.ppc = ppc;
            return result;


        }


/*

C
C  PURPOSE
C    FITS TWO PARAMETER NORMAL DIST. TO THE LOGARITHMS OF THE DATA Y
C    BY LEAST SQUARES
C
C  ARGUMENT DEFINITIONS
C    Y  = ARRAY OF OBSERVED VALUES TO BE FIT, INPUT
C    PP(I)  = ARRAY OF CORRESPONDING PLOTTING POSITIONS, INPUT
C    NVAL  = NUMBER OF VALUES IN TABLE, INPUT
C    MU = MEAN OF LOG(Y), OUTPUT
C    SIGMA = STANDARD DEVIATION OF LOG(Y), OUTPUT

 */

        private PPSolveResult PPSOLVE( double[] Y, double[] PP, int NVAL) {
            // Least-squares line of log(Y) against the standard normal quantile of PP: the slope
            // is SIGMA and the intercept is MU.
            int N_PTS = 10000;

            double[] PSIG = new double[NVAL];
            double[] LOGY = new double[NVAL];

            double SUMY = 0.0;
            double SUMP = 0.0;
            double SUMPY = 0.0;
            double SUMP2 = 0.0;
            for(int I=0; I<NVAL; ++I) {
                // PP must lie strictly in (0,1), or the quantile is NaN. Y must be positive for
                // the log.
                PSIG[I]=FP_Z_ICDF(PP[I]);
                LOGY[I]=Math.log(Y[I]);
                SUMY = SUMY + LOGY[I];
                SUMPY = SUMPY + LOGY[I] * PSIG[I];
                SUMP = SUMP + PSIG[I];
                SUMP2 = SUMP2 + Math.pow(PSIG[I], 2.);
            }


            double YBAR = SUMY / NVAL;
            double PBAR = SUMP / NVAL;
            PPSolveResult result = new PPSolveResult();
            // The denominator is zero when all quantiles are equal, e.g. a single observed value.
            result.SIGMA =(SUMPY - NVAL * PBAR * YBAR) / (SUMP2 - NVAL * Math.pow(PBAR, 2.0));
            result.MU = YBAR - result.SIGMA * PBAR;
            return result;
        }

        private class PPSolveResult {
            double MU;
            double SIGMA;
        }

        /*
C      ASSIGNS THE PLOTTING POSITIONS BACK TO THE ORIGINAL DATA.
C      OBSERVED VALUES TAKE PP IN THE ORDER OF X, CENSORED VALUES
C      TAKE PPC IN THE ORDER OF XD AND GET A SYNTHETIC VALUE FROM
C      THE FITTED DISTRIBUTION.
*/
        private PlPosResult PLPOS(int N,double[] X,double[] XD,double[] PP,double[] PPC,double MU,double SIGMA)
        {

            // Assigns positions back in input order. It also replaces each censored value by the
            // fitted quantile at its base position.
            int[] IX = porder( X, N);
            int[] IXD = porder( XD, N);
            double[] PPALL = new double[N];
            double[] XSYNTH = new double[N];
            int NA = 0;
            int NB = 0;
            int index;
            for(int I1=0; I1<N; ++I1) {
                index = IX[I1];
                // Observed values taken in ascending X order match pp, which follows the ascending
                // sorted y.
                if(X[index] >= XD[index]) {
                    PPALL[index] = PP[NA];
                    NA = NA + 1;
                    XSYNTH[index] = X[index];
                }
                index = IXD[I1];
                // Censored values taken in ascending threshold order match ppc, which is filled
                // cell by cell.
                if (X[index] < XD[index]) {
                    PPALL[index] = PPC[NB];
                    // Log-normal quantile of the fit, exp(MU + z*SIGMA).
                    XSYNTH[index] = Math.exp(MU+FP_Z_ICDF(PPC[NB]) * SIGMA);
                    NB=NB+1;
                }
            }

            PlPosResult result = new PlPosResult();
            result.PPALL = PPALL;
            result.XSYNTH = XSYNTH;

            return result;    

        }

        private class PlPosResult {
            double[] PPALL;
            double[] XSYNTH;
        }

/***************************************************************************
****************************************************************************
     *
     * This routine returns the value of the inverse standardized cumulative
     * normal function
     *
     ****************************************************************************
     ***************************************************************************/
    private double FP_Z_ICDF( double P) {

        return DNORIN( P);
    }


/***************************************************************************
     *
     * This routine returns the value of the inverse standardized cumulative
     *          normal distribution
     *
     *! arguments for input
     *!     P    probability for lookup in the normal distribution
     *!
     *! results
     *!     PPF   the quantile corresponding to
     *!                   the specified lower tail area
     */

    private double DNORIN( double P ){

        double P2 = P;

        // return double from NORPPF
        double PPF = NORPPF( P2);

        return PPF;
    }

/*****************************************************************************
c
c     NAME:                                      NORPPF
c
c     PURPOSE: THIS ROUTINE CALCULATES THE STANDARDIZED NORMAL
c              DEVIATE CORRESPONDING TO THE LOWER TAIL AREA, P.
c              USES A RATIONAL APPROXIMATION.
c
c ARGUMENTS:
c     P      PROBABILITY, VALID RANGE 0 < P < 1
c
c ERROR HANDLING:
c     IF THE VALID RANGE IS VIOLATED, AN ERROR MESSAGE IS PRINTED
c        AND NaN IS RETURNED.
****************************************************************************/
    private double NORPPF( double P) {

    double P0 = -0.322232431088;
    double P1 = -1.0;
    double P2 = -0.342242088547;
    double P3 = -0.0204231210245;
    double P4 = -0.453642210148e-4;
    double Q0 = 0.993484626060e-1;
    double Q1 = 0.588581570495;
    double Q2 = 0.531103462366;
    double Q3 = 0.103537752850;
    double Q4 = 0.38560700634e-2;

    double PPF;
    // Both 0 and 1 would make the log below infinite.
    if (P <= 0.0 | P >= 1.0) {
        System.out.println(    "***** FATAL ERROR--THE FIRST "
                + " INPUT ARGUMENT TO THE NORPPF SUBROUTINE"
                + " IS OUTSIDE THE ALLOWABLE (0,1) INTERVAL");
        System.out.println( "***** THE VALUE OF THE ARGUMENT IS "+P);
           return (Double.NaN);
    }

    // The median maps to exactly 0.
    if (P == 0.50) {
        PPF = 0.0;
        return (PPF);
    }

    // work with the lower tail area
    double R = P;
    // Uses symmetry: the smaller tail is computed and the sign is restored at the end.
    if (P > 0.5) {
        R = 1.0 - R;
    }

    double T = Math.sqrt(-2.0 * Math.log(R));

    double ANUM = (((((T * P4) + P3) * T + P2) * T + P1) * T + P0);
    double ADEN = (((((T * Q4) + Q3) * T + Q2) * T + Q1) * T + Q0);
    // For example, P = 0.975 gives about 1.96, and P = 0.025 gives about -1.96.
    PPF = T + (ANUM / ADEN);

    if (P < 0.5) {
        PPF = -PPF;
    }

    return (PPF);
}


    

        /*

c
c     shell sort of the first n values of x in ascending order
c
 */
    private void shellSort(double[] x, int n) {

        // The gap halves from n/2. Each subsequence gets bubble passes until none swaps, so the
        // final gap of 1 leaves the array fully sorted. With n below 2 it returns at once.
        int m = n;
      while (true) {
        m = m / 2;
        if (m <= 0) return;    // Sorted!

        for(int s=0; s<m; ++s) {

          // repeat passes over this subsequence until no swap occurs
          while(true) {

            int i = s;
            int j = s + m;
            boolean isSwap = false;
            while (true) {
              if (x[i] > x[j]) {
                isSwap = true;
                double r = x[i];
                x[i] = x[j];
                x[j] = r;
              }
              i = j;
              j = j + m;
              // s < m <= n/2 keeps the first j = s + m inside n.
              if(j >= n) break;
            }
            if(!isSwap)break;
          }
        }  //s
      }  // m
    }

    // returns the indices of the first n values of x in ascending order
    private int[] porder ( double[] x, int n) {


        //i is index for looking at each element, ict is incremented
        // and used to index elements being moved out into order
        int ict;

        int[] ix = new int[n];


        boolean isSorted = true;

        // quick check whether x is already in ascending order
        ix[0] = 0;
        // Fast path: input already ascending returns the identity order.
        for(int i=1; i<n; ++i) {
            ix[i] = i;
            if(x[i] < x[i-1]) {
                isSorted = false;
                break;
            }
        }


        if (isSorted) {
            return ix;
        }


        // Nodes are 1-based so that 0 means none. Index 0 also serves as a parent above the root.
        int[] left = new int[n+1];
        int[] right = new int[n+1];
        int[] p = new int[n+1];

        // build a binary tree of the elements (1-based nodes, 0 = none),
        // then remove the smallest node repeatedly
        left[1] = 0;
        right[1] = 0;
        p[1] = 0;
        for(int i=2; i<=n; ++i) {
            int indx = 1;
            left[i] = 0;
            right[i] = 0;
            while(true) {
                // Ties go right, so equal keys come out in input order.
                if( x[i-1] >= x[indx-1]) {
                    if(right[indx]==0) {
                        right[indx] = i;
                        p[i] = indx;
                        break;
                    } else{
                        indx=right[indx];
                    }
                }
                else {
                    if(left[indx] == 0) {
                        left[indx] = i;
                        p[i] = indx;
                        break;
                    } else {
                        indx = left[indx];
                    }
                }
           }
        }


        // Repeatedly takes the leftmost node and splices its right subtree into its parent's
        // place.
        int indx = 1;
        ict = 0;
        while (ict<n) {
            while(true) {
                if(left[indx]==0) {
                    ix[ict] = indx-1;
                    ict=ict+1;
                    p[right[indx]] = p[indx];
                    // When the root is taken, left[0] receives the new root and the walk resumes
                    // from node 0.
                    left[p[indx]] = right[indx];
                    indx = p[indx];
                    break;
                }
                else{
                    indx=left[indx];
                }
            }
        }



        return ix;
    }
}
