package hec2.gfa.util;

import hec.heclib.util.intContainer;

import rma.stats.BetaDist;
import rma.stats.NormalDist;

/**
 * Static probability helpers. The beta and normal routines delegate to rma.stats. TNC, ALNGAM,
 * ALNORM and BETAIN compute their own approximations and report faults through an intContainer.
 */
public class ProbFun
{

/*
      FUNCTION       FP_B_ICDF
C
C NOTE                 - THIS ROUTINE CALCULATES THE INVERSE OF
C                        THE CUMULATIVE DISTRIBUTION FUNCTION (CDF)
C                        OF THE BETA DISTRIBUTION WHOSE SHAPE PARAMETERS
C                        ARE A AND B.
C ARGUMENTS            - TYPE   I/O DESCRIPTION
C     P                  R8     I  PROBABILITY FOR WHICH THE CORRESPONDING
C                                 BETA VARIATE IS TO BE OBTAINED.
C     A                  R8     I  SHAPE PARAMETER OF BETA DISTRIBUTION.
C     B                  R8     I  SHAPE PARAMETER OF BETA DISTRIBUTION.
*/

      public static double FP_B_ICDF(double P, double A, double B)
      {
            // A new distribution object is built on every call; nothing is cached between calls.
            BetaDist distribution = new BetaDist(A, B);
            double X = distribution.invCDF(P);
            return X;
      }//End of FUNCTION       FP_B_ICDF


/*
C-----------------------------------------------------------------------
C     PURPOSE:  THIS FUNCTION COMPUTES THE INVERSE OF THE DISTRIBUTION
C               FUNCTION OF A STANDARD NORMAL DISTRIBUTION, I.E. THE
C               VARIATE WHOSE CUMULATIVE PROBABILITY IS p.
C-----------------------------------------------------------------------
C
*/
      public static double FP_Z_ICDF(double p)
      {

      		// The standard normal has mean 0 and standard deviation 1. For example, p = 0.5 gives
      		// 0.
      		NormalDist distribution = new NormalDist(0.0,1.0);
      		double x = distribution.invCDF(p);
            return x;
      }//END OF FUNCTION FP_Z_ICDF

/*      FUNCTION          FP_Z_PDF(X)
C-----------------------------------------------------------------------
C     PURPOSE:  THIS FUNCTION COMPUTES THE PROBABILITY DENSITY FUNCTION
C               VALUE EVALUATED AT X FOR A STANDARD NORMAL DISTRIBUTION.
C-----------------------------------------------------------------------
C ARGUMENTS:                   TYPE    I/O     DESCRIPTION
C     X                          R8       I   VARIABLE FOR WHICH THE DENSITY
C                                             FUNCTION IS TO BE EVALUATED
*/
	public static double FP_Z_PDF(double X)
      {
          	NormalDist distribution = new NormalDist(0.0,1.0);
      		  double f = distribution.getPDF(X);
            return f;
      }//END OF FUNCTION FP_Z_PDF()

/*      FUNCTION          FP_TNC_CDF(TP, NU, DELTA)
C-----------------------------------------------------------------------
C
C     DATA TYPE:  DOUBLE PRECISION
C     PURPOSE:  THIS IS A WRAPPER FUNCTION FOR THE NON-CENTRAL STUDENT'S
C               T DISTRIBUTION. USUALLY, IT CALLS THE FUNCTION TNC.
C               FOR LARGE VALUES OF NU (>20), OR IF TNC REPORTS A
C               FAULT, A STANDARD NORMAL APPROXIMATION IS USED.
C-----------------------------------------------------------------------
C INPUT ARGUMENTS:            TYPE    I/O     DESCRIPTION
C      TP                      R8       I    STUDENT'S T VARIATE TO
C                                            BE EVALUATED
C      NU                      R8       I    NUMBER OF DEGREES OF FREEDOM
C                                            OF CHI-SQUARED RV W/
C      DELTA                   R8       I    NON-CENTRALITY PARAMETER
C                                            OF THE CHI-SQ. RV.
C-----------------------------------------------------------------------
C     SUBROUTINE CALLED: TNC
*/
   public static double FP_TNC_CDF(double TP, double NU, double DELTA)
      {
	      // Returns P[T <= TP] for the non-central t with NU degrees of freedom and non-centrality
	      // DELTA.
	      double Z, ANS;
          int IFAULT;

          //Integer variables
          intContainer IFAULTcont = new intContainer();

          /*Begin*/
          if (NU > 20.0)
          {
         /*Use asymptotic normal approximation*/
               Z = (TP*(1.0-1.0/(4.0*NU))-DELTA) / Math.sqrt(1.0 + (TP*TP)/(2.0*NU));
               // Normal approximation for NU > 20. Example: TP = 2, NU = 25, DELTA = 1 gives Z =
               // (2*0.99 - 1)/sqrt(1.08), about 0.943, so ANS is about 0.827.
               ANS = FP_Z_CDF(Z);
          }
          else
          {
               ANS = TNC(TP,NU,DELTA,IFAULTcont);
               IFAULT = IFAULTcont.value;
               // Any TNC fault, either non-convergence (1) or DF <= 0 (2), falls back on the same
               // normal formula.
               if(IFAULT !=0)
               {
                    Z = (TP*(1.0-1.0/(4.0*NU))-DELTA) / Math.sqrt(1.0 + (TP*TP)/(2.0*NU));
                    ANS = FP_Z_CDF(Z);
               }
          }
          return ANS;
      }//END OF FUNCTION FP_TNC_CDF()
/*      FUNCTION          FP_Z_CDF(X)
C-----------------------------------------------------------------------
C     PURPOSE:  THIS FUNCTION COMPUTES THE DISTRIBUTION FUNCTION VALUE
C               EVALUATED AT X FOR A STANDARD NORMAL DISTRIBUTION.
C-----------------------------------------------------------------------
C
C ARGUMENTS:                   TYPE    I/O     DESCRIPTION
C     X                          R8       I   VARIABLE FOR WHICH DISTRIBUTION
C                                             FUNCTION IS TO BE EVALUATED
*/
	public static double FP_Z_CDF(double X)
      {
      		NormalDist distribution = new NormalDist(0.0,1.0);
            double f = distribution.getCDF(X);
            return f;
      }//END OF FUNCTION FP_Z_CDF
/*
C---------------------------------------------------------------------
C  COMPUTES NON-CENTRAL T PROBABILITY = PROB[ T(N,D) .LE. T ]
C---------------------------------------------------------------------
C     VARIABLE DICTIONARY (ALPHABETICAL):
C
C     DEL: COPY OF INPUT DELTA, NON-CENTRALITY PARAMETER
C     DELTA: NON-CENTRALITY PARAMETER (INPUT)
C     ERRBD: BOUND OF TRUNCATION FOR ITERATING BETAIN
C     GEVEN: NORMALIZING FACTOR FOR BETAIN WHEN DF = EVEN
C     GODD: NORMALIZING FACTOR FOR BETAIN WHEN DF = ODD
C     IFAULT: CODE FOR ERROR (OUTPUT)
C     IFAULT =   0: NO ERROR OCCURRED
C                1: ITERATION LIMIT REACHED WITHOUT CONVERGENCE
C                2: IMPOSSIBLE DEGREES OF FREEDOM
C     LAMBDA: STARTING VALUE OF P &Q IN ANUMER
C     NEGDEL: TRUE IF T.LT.0, FALSE OTHERWISE
C     P: CONSTANT RATIO (NORMALIZING FACTOR) IN ANUMER
C     Q: CONSTANT RATIO (NORMALIZING FACTOR) IN ANUMER
C     R2PI: MATHEMATICAL CONSTANT = SQRT(2/PI)
C     S: SUM BEING ITERATED UPON IN ANUMER
C     T: COPY OF INPUT T, VALUE OF STATISTIC BEING EVALUATED
C     TNC: VALUE OF T FUNCTION (OUTPUT)
C     TT: ABSOLUTE VALUE OF INPUT T (= ABS(T))
C     X: T*T/(T*T+DF) FOR INPUT T & DF
C     XEVEN: ARGUMENT TO BETAIN WHEN DF IS EVEN
C     XODD: ARGUMENT TO BETAIN WHEN DF IS ODD
C     ZERO=0.D0, ONE=1.D0, TWO=2.D0, HALF=0.5D0 FOR GENERALITY/REF.
C
C  INITIALISATION; SET CONVERGENCE TOL AND MAX NR ITERATIONS
*/
      public static double TNC(double T,double DF,double DELTA, intContainer IFAULT)
      {
            // Sums a series of incomplete beta ratios weighted by Poisson-like terms, then adds a
            // normal tail.
            boolean NEGDEL;
            double EN,ITRMAX,ERRMAX,ZERO,HALF,ONE,TWO,R2PI,ALNRPI,LAMBDA,P,Q,S,
            A,B,X,RXB,XODD,GODD,XEVEN,GEVEN,ERRBD,ALBETA,TNC,DEL,TT;

            // EN steps by whole numbers from 1, so the loop stops once EN passes 10000.
            ITRMAX = 10000.1;
            ERRMAX = 1.E-9;
            ZERO = 0.0;
            HALF = 0.5;
            ONE = 1.0;
            TWO = 2.0;
            R2PI = 0.7978845608028654;
            // LOG(SQRT(PI))
            ALNRPI = 0.5723649429247001;
            TNC = ZERO;
            // Fault 2 is set before the DF check so that the early return for DF <= 0 reports it.
            IFAULT.value = 2;
            if(DF<=ZERO) return TNC;
            IFAULT.value = 0;
//  GET ABSOLUTE VALUES
          TT = T;
          DEL = DELTA;
          NEGDEL = false;
          // For negative T, both T and DELTA are negated here, and the result is complemented at
          // the end.
          if(T<ZERO)
          {
               NEGDEL = true;
               TT = -TT;
               DEL = -DEL;
          }
          EN = ONE;
          // X is 0 only when T is 0. The series is then skipped and the result is the normal tail
          // alone: T = 0 gives P[Z > DEL].
          X = (TT*TT) / (DF+TT*TT);
          if(X>ZERO)
          {
         LAMBDA = DEL*DEL;
         // P and Q are the series weights. S holds the weight not yet summed and feeds the error
         // bound.
         P = HALF*Math.exp(-HALF*LAMBDA);
         Q = R2PI*P*DEL;
         S = HALF-P;
         A = HALF;
         B = HALF*DF;
         RXB = Math.pow(ONE-X,B);
         // This is log B(1/2, DF/2), since ALNRPI is log Gamma(1/2).
         ALBETA = ALNRPI+ALNGAM(B,IFAULT)-ALNGAM(A+B,IFAULT);
         XODD = BETAIN(X,A,B,ALBETA,IFAULT);
         GODD = TWO*RXB*Math.exp(A*Math.log(X)-ALBETA);
         XEVEN = ONE-RXB;
         GEVEN = B*X*RXB;
         TNC = P*XODD+Q*XEVEN;
//  ITERATIVE PROCEDURE FOR SUMMATION
         do
         {
              A = A+ONE;
              XODD = XODD-GODD;
              XEVEN = XEVEN-GEVEN;
              GODD = GODD*X*(A+B-ONE)/A;
              GEVEN = GEVEN*X*(A+B-HALF)/(A+HALF);
              P = P*LAMBDA/(TWO*EN);
              Q = Q*LAMBDA/(TWO*EN+ONE);
              S = S-P;
              EN = EN+ONE;
              TNC = TNC+P*XODD+Q*XEVEN;
              // The bound is the remaining weight times the next odd term. The loop ends below
              // 1.0E-9 or past ITRMAX.
              ERRBD = TWO*S*(XODD-GODD);
         }while(ERRBD>ERRMAX && EN<=ITRMAX);
          }

         // The final code is 1 only when the iteration limit was passed. Any code left by ALNGAM
         // or BETAIN is replaced here.
         IFAULT.value = 1;
         // On the limit, the partial sum is returned without the normal term and without the
         // reflection for negative T.
         if(EN>ITRMAX) return TNC;
         IFAULT.value = 0;
         TNC = TNC+ALNORM(DEL,true);
         if(NEGDEL)
              TNC = ONE-TNC;
         return TNC;
      }//End of TNC

/*      SUBROUTINE ALNGAM(X, IFAULT)
C-----------------------------------------------------------------------
C  NATURAL LOGARITHM OF THE GAMMA FUNCTION.
C  IFAULT = 1 IF X .LE. 0, 2 IF X IS TOO LARGE.
*/
      public static double ALNGAM(double XVALUE, intContainer IFAULT)
      {
            // Log-gamma from rational approximations chosen by range: below 1.5, below 4, below
            // 12, and 12 or above.
            double [] R1, R2, R3, R4;
            double X, X1, X2, Y, ALNGAM, ALR2PI;
            double FOUR, HALF, ONE, ONEP5, TWELVE, ZERO, XLGE, XLGST;

            R1 = new double[9];
            R2 = new double[9];
            R3 = new double[9];
            R4 = new double[5];

            R1[0] = -2.66685511495;
            R1[1] = -24.4387534237;
            R1[2] = -21.9698958928;
            R1[3] = 11.1667541262;
            R1[4] = 3.13060547623;
            R1[5] = 0.607771387771;
            R1[6] = 11.9400905721;
            R1[7] = 31.4690115749;
            R1[8] = 15.234687407;
            R2[0] = -78.3359299449;
            R2[1] = -142.046296688;
            R2[2] = 137.519416416;
            R2[3] = 78.6994924154;
            R2[4] = 4.16438922228;
            R2[5] = 47.0668766060;
            R2[6] = 313.399215894;
            R2[7] = 263.505074721;
            R2[8] = 43.3400022514;
            R3[0] = -2.12159572323E+5;
            R3[1] = 2.30661510616E+5;
            R3[2] = 2.74647644705E+4;
            R3[3] = -4.02621119975E+4;
            R3[4] = -2.29660729780E+3;
            R3[5] = -1.16328495004E+5;
            R3[6] = -1.46025937511E+5;
            R3[7] = -2.42357409629E+4;
            R3[8] = -5.70691009324E+2;
            R4[0] = 0.279195317918525;
            R4[1] = 0.4917317610505968;
            R4[2] = 0.0692910599291889;
            R4[3] = 3.350343815022304;
            R4[4] = 6.012459259764103;

            ALR2PI = 0.9189385332046730443;
            FOUR = 4.0;
            HALF = 0.5;
            ONE = 1.0;
            ONEP5 = 1.5;
            TWELVE = 12.0;
            ZERO = 0.0;
            XLGE = 5.10E+06;
            XLGST = 1.0E+305;

            X = XVALUE;
            ALNGAM = ZERO;
//  CHECK THE INPUT
            IFAULT.value = 2;
            // Both faults return 0: code 2 for X >= 1.0E+305, code 1 for X <= 0.
            if ( X >= XLGST ) return ALNGAM;
            IFAULT.value = 1;
            if ( X <= ZERO  ) return ALNGAM;
            IFAULT.value = 0;
            if ( X < ONEP5 )
            {
//*********  CASE 0.0 < X < 1.5
                if ( X < HALF )
                {
//---------  SUBCASE 0.0 < X < 0.5
                      ALNGAM = -Math.log(X);
                      // If X + 1 rounds to 1, X is negligible, and -log(X) alone is returned.
                      Y = X + ONE;
//        TEST WHETHER X < MACHINE EPSILON
                      if (Y == ONE) return ALNGAM;
                }
                else
                {
//---------  SUBCASE 0.5 < X < 1.5
                      ALNGAM = ZERO;
                      Y = X;
                      // X becomes X - 1, so the polynomial factor makes log Gamma(1) exactly 0.
                      X = (X-HALF) -HALF;
                }
                ALNGAM = ALNGAM+X*((((R1[4]*Y + R1[3])*Y + R1[2])*Y + R1[1])*Y +
                R1[0])/((((Y + R1[8])*Y + R1[7])*Y + R1[6])*Y + R1[5]);
                return ALNGAM;
            }
            else if ( X < FOUR )
            {
//*******  CASE 1.5 < X < 4.0
                Y = (X-ONE)-ONE;
                ALNGAM =  Y*((((R2[4]*X + R2[3])*X + R2[2])*X + R2[1])*X + R2[0])
                /((((X + R2[8])*X + R2[7])*X + R2[6])*X + R2[5]);
                return ALNGAM;
            }
            else if ( X < TWELVE )
            {
                //**************  CASE 4.0 < X < 12.0
                ALNGAM = ((((R3[4]*X + R3[3])*X + R3[2])*X + R3[1])*X + R3[0])
                /((((X + R3[8])*X + R3[7])*X + R3[6])*X + R3[5]);
                return ALNGAM;
            }
            else
            {
//******  CASE 12.0 LE X
                Y = Math.log(X);
                // Stirling's leading terms; ALR2PI is log(sqrt(2*pi)).
                ALNGAM = X*(Y-ONE)-HALF*Y+ALR2PI;
                // Above 5.1E+06 the 1/X correction is dropped.
                if ( X > XLGE ) return ALNGAM;
                X1 = ONE/X;
                X2 = X1*X1;
                ALNGAM = ALNGAM+X1*((R4[2]*X2 + R4[1])*X2 + R4[0])/((X2 + R4[4])*X2 + R4[3]);
                return ALNGAM;
            }
      }//End of ALNGAM()

/*-----------------------------------------------------------------------
       FUNCTION ALNORM(X, UPPER)
       TAIL AREA OF THE STANDARD NORMAL DISTRIBUTION: ABOVE X IF UPPER,
       BELOW X OTHERWISE.
-----------------------------------------------------------------------*/

    public static double ALNORM( double X, boolean UPPER)
    {

    // Returns the standard normal tail above X when UPPER is true, below X otherwise. Example: X =
    // 0 gives 0.5 either way.
    double ZERO, ONE, HALF, LTONE, UTZERO, CON;
    double P, Q, R, A1, A2, A3, B1, B2;
    double C1, C2, C3, C4, C5, C6, D1, D2;
    double D3, D4, D5, Z, Y, ALNORM;
    boolean UP;

    ZERO = 0.0;
    ONE = 1.0;
    HALF = 0.5;
    LTONE = 7.0;
    UTZERO = 18.66;
    CON = 1.28;
    P = 0.398942280444;
    Q = 0.39990348504;
    R = 0.398942280385;
    A1 = 5.75885480458;
    A2 = 2.62433121679;
    A3 = 5.92885724438;
    B1 = -29.8213557807;
    B2 = 48.6959930692;
    C1 = -0.00000003805200;
    C2 = 0.000398064794;
    C3 = -0.151679116635;
    C4 = 4.8385912808;
    C5 = 0.742380924027;
    C6 = 3.99019417011;
    D1 = 1.00000615302;
    D2 = 1.98615381364;
    D3 = 5.29330324926;
    D4 = -15.1508972451;
    D5 = 30.789933034;
    UP = UPPER;
    Z = X;
    // A negative X is handled as |X| with the opposite tail, by symmetry.
    if ( Z < ZERO ) {
        UP = !UP;
        Z = -Z;
    }
    // The upper tail is evaluated for Z <= 7, or up to 18.66 when the upper tail is wanted. Beyond
    // that it is taken as 0, so the lower tail becomes 1.
    if ( Z <= LTONE || UP && Z <= UTZERO ) {
        Y = HALF*Z*Z;
        // A continued fraction is used above 1.28; a rational form is used near the centre.
        if ( Z > CON ) {
//        |X| .GT. CON
            ALNORM = R*Math.exp(-Y)/(Z+C1+D1/(Z+C2+D2/(Z+C3+D3/(Z+C4+
                    D4/(Z+C5+D5/(Z+C6))))));
        } else
//        |X| .LE. CON
        ALNORM = HALF-Z*(P-Q*Y/(Y+A1+B1/(Y+A2+B2/(Y+A3))));
    } else {
    ALNORM = ZERO;
    }

    // The lower tail is 1 minus the upper-tail value.
    if ( !UP ) ALNORM = ONE-ALNORM;
    return ALNORM;
  }

/*-----------------------------------------------------------------------
       FUNCTION BETAIN(X, P, Q, BETA, IFAULT)
       INCOMPLETE BETA FUNCTION RATIO FOR SHAPE PARAMETERS P AND Q,
       WHERE BETA IS THE LOGARITHM OF THE COMPLETE BETA FUNCTION.
       IFAULT = 1 IF P OR Q .LE. 0, 2 IF X IS OUTSIDE [0,1].
-----------------------------------------------------------------------*/
      public static double BETAIN(double X,double P,double Q,double BETA,intContainer IFAULT)
      {

            // Returns X unchanged on either fault. X = 0 or X = 1 returns X itself, which equals
            // the ratio at those ends.
            double ZERO = 0.0;
            double ONE = 1.0;
            double ACU = 1.0E-15;
            double betain = X;
            IFAULT.value = 1;
            if(!(P<=ZERO || Q<=ZERO))
            {
                 IFAULT.value = 2;
                 if(!(X<ZERO || X>ONE))
                 {
                      IFAULT.value = 0;
                      if(X!=ZERO && X!=ONE)
                      {
                           boolean INDX;
                           double PSQ = P+Q;
                           double CX = ONE-X;
                           double XX,PP,QQ,AI,TERM,TEMP,RX;
                           int NS;
                           // The tail with the smaller argument is chosen so the series converges
                           // quickly. INDX marks a swap, and the result is then complemented.
                           if(P>=PSQ*X)
                           {
                                XX = X;
                                PP = P;
                                QQ = Q;
                                INDX = false;
                           }
                           else
                           {
                                XX = CX;
                                CX = X;
                                PP = Q;
                                QQ = P;
                                INDX = true;
                           }
                           TERM = ONE;
                           AI = ONE;
                           betain = ONE;
                           // For NS steps TEMP is QQ - AI. Once NS reaches 0, RX drops the 1/CX
                           // factor, and after that TEMP takes the growing PSQ values.
                           NS = (int)(QQ+CX*PSQ);
//      SERIES EXPANSION OF THE INCOMPLETE BETA FUNCTION RATIO
                           RX = XX/CX;
                           TEMP = QQ-AI;
                           if(NS==0)
                                RX = XX;
                           while(true)
                           {
                                TERM = TERM*TEMP*RX/(PP+AI);
                                betain = betain+TERM;
                                TEMP = Math.abs(TERM);
                                // Stops when a term is at most 1.0E-15 both absolutely and
                                // relative to the running sum.
                                if(TEMP<=ACU && TEMP<=ACU*betain)
                                     break;
                                AI = AI+ONE;
                                NS--;
                                if(NS>=0)
                                {
                                     TEMP = QQ-AI;
                                     if(NS==0)
                                          RX = XX;
                                }
                                else
                                {
                                     TEMP = PSQ;
                                     PSQ = PSQ+ONE;
                                }
                           }

                           // Scales the sum by x^p (1-x)^(q-1) / (p B(p,q)), computed in logs with
                           // BETA as log B(p,q).
                           betain = betain*Math.exp(PP*Math.log(XX)+(QQ-ONE)*Math.log(CX)-BETA)/PP;
                           if(INDX)
                                betain = ONE-betain;
                      }
                 }
            }
            return betain;
      }

} //End of ProbFun
