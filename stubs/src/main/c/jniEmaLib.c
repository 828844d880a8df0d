/*
 * Stand-in for the native library jniEmaLib that hec2.gfa.ema.ExpectedMoments loads: the Expected
 * Moments Algorithm (EMA) fit of log-Pearson III to annual peaks given as log10 flow intervals
 * [logQl, logQu] with perception thresholds [logTl, logTu] and types Syst/Hist/Cens.
 *
 * What it computes:
 * - Low outliers on the systematic exact values: "MGBT" multiple Grubbs-Beck (outward sweep from
 *   the median at p < 0.005, inward sweep from the smallest at p < 0.10, p-values by the
 *   generalized Grubbs-Beck integral as hec2.gfa.model.GrubbsBeck evaluates it), "GBT " single
 *   Grubbs-Beck (mean - K(N) sd, K(N) of Bulletin 17B at 10 percent), "FIXE" the given log
 *   threshold. Zero flows are always below the critical value. Values below it are recoded as
 *   intervals [-99, crit] and every lower threshold under it is raised to it.
 * - EMA: mean, variance and skew of the logs are iterated; an exact value adds x, x^2, x^3, an
 *   interval adds the conditional moments of the Pearson III fitted so far on that interval
 *   (incomplete gamma; normal where |skew| < 1e-3), with the bias factors n/(n-1) for the variance
 *   and n^2/((n-1)(n-2)) for the skew, n the number of years used. Without censoring this gives the
 *   sample mean, variance and skew of the logs.
 * - A missing year (flow -80) below its lower threshold is the interval (-inf, Tl); above its upper
 *   threshold (lower threshold -99) it is (Tu, +inf); a year with neither is left out.
 * - Skew: MSE of the at-site skew by the Bulletin 17B formula at the effective record length (EMA
 *   MSE) and at the number of systematic values (systematic MSE). The regional skew R with MSE M:
 *   M >= 0 weights G = (M Gs + MSEs R) / (M + MSEs) (a station skew is M = 1e10, no skew M = 0);
 *   M < 0 adopts R. Mean and variance are then refitted with that skew held fixed. cmoms uses the
 *   EMA MSE, the "Bulletin 17B" moments the systematic MSE.
 *
 * - A fit whose moments do not converge (no solution of the moment equations for the data, for
 *   example a low-outlier threshold far below the other values) is refused: emaFit returns false.
 *
 * What it simplifies:
 * - Effective record length: each exact value counts 1, each interval 1 - Var(Z | interval) under
 *   the fitted distribution (Z standardized).
 * - Confidence limits: normal limits logYp -/+ z sqrt(V) with V = s^2/Ne (1 + G K + K^2/2 (1 + 3/4
 *   G^2)) + s^2 (dK/dG)^2 MSE(adopted skew), Ne the effective record length; var_est is V.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXI 4000

static int n;                                    /* number of years given */
static double *ql, *qu, *tl, *tu;                /* inputs */
static double *mql, *mqu, *mtl, *mtu;            /* modified by the low-outlier recoding */
static char (*dtype)[5];
static double regSkew, regMse, gbThr0 = -99, ci = 0.9;
static char gbType[5] = "MGBT", logPath[1024];
static double atSite[3], b17b[3], mseSite, mseSyst, erl, gbcrit = -99;
static int nLow;

static double lo_[MAXI], hi_[MAXI];             /* the years used: exact when lo == hi */
static int nUse;

/* ---------------------------------------------------------------- special functions */

static double Phi(double z) { return 0.5 * erfc(-z / M_SQRT2); }
static double phi(double z) { return exp(-0.5 * z * z) / sqrt(2 * M_PI); }

/* Standard normal quantile: rational start (Acklam) and two Newton steps. */
static double zinv(double p)
{
   static const double a[] = {-39.6968302866538, 220.946098424521, -275.928510446969,
      138.357751867269, -30.6647980661472, 2.50662827745924};
   static const double b[] = {-54.4760987982241, 161.585836858041, -155.698979859887,
      66.8013118877197, -13.2806815528857};
   static const double c[] = {-0.00778489400243029, -0.322396458041136, -2.40075827716184,
      -2.54973253934373, 4.37466414146497, 2.93816398269878};
   static const double d[] = {0.00778469570904146, 0.32246712907004, 2.445134137143, 3.75440866190742};
   double x, q, r;
   if (p <= 0) return -INFINITY;
   if (p >= 1) return INFINITY;
   if (p < 0.02425 || p > 0.97575) {
      q = sqrt(-2 * log(p < 0.5 ? p : 1 - p));
      x = (((((c[0]*q + c[1])*q + c[2])*q + c[3])*q + c[4])*q + c[5]) / ((((d[0]*q + d[1])*q + d[2])*q + d[3])*q + 1);
      if (p > 0.5) x = -x;
   } else {
      q = p - 0.5; r = q * q;
      x = (((((a[0]*r + a[1])*r + a[2])*r + a[3])*r + a[4])*r + a[5]) * q / (((((b[0]*r + b[1])*r + b[2])*r + b[3])*r + b[4])*r + 1);
   }
   for (int i = 0; i < 2; i++) {
      double e = (p < 0.5 ? Phi(x) - p : (1 - p) - 0.5 * erfc(x / M_SQRT2));
      x -= (p < 0.5 ? e : -e) / phi(x);
   }
   return x;
}

/* Regularized incomplete gamma P(a,x) (upper = 0) or Q(a,x) (upper = 1): series or continued fraction. */
static double gammaPQ(double a, double x, int upper)
{
   if (x <= 0) return upper ? 1 : 0;
   if (isinf(x)) return upper ? 0 : 1;
   double lf = a * log(x) - x - lgamma(a);
   if (x < a + 1) {
      double ap = a, del = 1 / a, sum = del;
      for (int i = 0; i < 100000 && fabs(del) > fabs(sum) * 1e-16; i++) { ap += 1; del *= x / ap; sum += del; }
      double p = sum * exp(lf);
      return upper ? 1 - p : p;
   }
   double b = x + 1 - a, c = 1e300, d = 1 / b, h = d;
   for (int i = 1; i < 100000; i++) {
      double an = -i * (i - a), del;
      b += 2; d = an * d + b; if (fabs(d) < 1e-300) d = 1e-300;
      c = b + an / c; if (fabs(c) < 1e-300) c = 1e-300;
      d = 1 / d; del = d * c; h *= del;
      if (fabs(del - 1) < 1e-16) break;
   }
   double q = exp(lf) * h;
   return upper ? q : 1 - q;
}

/* Regularized incomplete beta I_x(a,b) by its continued fraction. */
static double betaI(double x, double a, double b)
{
   if (x <= 0) return 0;
   if (x >= 1) return 1;
   if (x > (a + 1) / (a + b + 2)) return 1 - betaI(1 - x, b, a);
   double lf = lgamma(a + b) - lgamma(a) - lgamma(b) + a * log(x) + b * log1p(-x);
   double c = 1, d = 1 - (a + b) * x / (a + 1), h;
   if (fabs(d) < 1e-300) d = 1e-300;
   d = 1 / d; h = d;
   for (int m = 1; m < 10000; m++) {
      double aa = m * (b - m) * x / ((a + 2*m - 1) * (a + 2*m)), del;
      d = 1 + aa * d; if (fabs(d) < 1e-300) d = 1e-300;
      c = 1 + aa / c; if (fabs(c) < 1e-300) c = 1e-300;
      d = 1 / d; h *= d * c;
      aa = -(a + m) * (a + b + m) * x / ((a + 2*m) * (a + 2*m + 1));
      d = 1 + aa * d; if (fabs(d) < 1e-300) d = 1e-300;
      c = 1 + aa / c; if (fabs(c) < 1e-300) c = 1e-300;
      d = 1 / d; del = d * c; h *= del;
      if (fabs(del - 1) < 1e-15) break;
   }
   return exp(lf) * h / a;
}

static double betaInv(double p, double a, double b)
{
   double l = 0, h = 1;
   for (int i = 0; i < 100; i++) { double m = 0.5 * (l + h); if (betaI(m, a, b) < p) l = m; else h = m; }
   return 0.5 * (l + h);
}

/* P[T <= t] of the noncentral t with df degrees of freedom and noncentrality delta: normal
 * approximation above 20 degrees of freedom or when the series fails, else the series of
 * incomplete beta ratios (as hec2.gfa.util.ProbFun.FP_TNC_CDF does). */
static double tncCdf(double t, double df, double delta)
{
   double zap = (t * (1 - 1 / (4 * df)) - delta) / sqrt(1 + t * t / (2 * df));
   if (df > 20 || df <= 0) return Phi(zap);
   int neg = t < 0;
   double tt = neg ? -t : t, del = neg ? -delta : delta, x = tt * tt / (df + tt * tt), tnc = 0, en = 1;
   if (x > 0) {
      double lambda = del * del, p = 0.5 * exp(-0.5 * lambda), q = sqrt(2 / M_PI) * p * del;
      double s = 0.5 - p, a = 0.5, b = 0.5 * df, rxb = pow(1 - x, b);
      double albeta = 0.5 * log(M_PI) + lgamma(b) - lgamma(a + b);
      double xodd = betaI(x, a, b), godd = 2 * rxb * exp(a * log(x) - albeta);
      double xeven = 1 - rxb, geven = b * x * rxb, errbd;
      tnc = p * xodd + q * xeven;
      do {
         a += 1; xodd -= godd; xeven -= geven;
         godd *= x * (a + b - 1) / a; geven *= x * (a + b - 0.5) / (a + 0.5);
         p *= lambda / (2 * en); q *= lambda / (2 * en + 1); s -= p; en += 1;
         tnc += p * xodd + q * xeven;
         errbd = 2 * s * (xodd - godd);
      } while (errbd > 1e-9 && en <= 10000);
   }
   if (en > 10000) return Phi(zap);
   tnc += 0.5 * erfc(del / M_SQRT2);
   return neg ? 1 - tnc : tnc;
}

/* ---------------------------------------------------------------- Pearson III */

/* Conditional moments of Z = (X - mean)/sd of a Pearson III with skew g on za < Z < zb:
 * m[0] the probability of the interval, m[1..3] E[Z^k | interval]. With v the standardized gamma
 * variate (Z = sign(g) v), b = 4/g^2, y = b + sqrt(b) v and h(y) = y f(y) / sqrt(b):
 * M_k = (k-1)(M_{k-1}/sqrt(b) + M_{k-2}) - [v^(k-1) h], the normal recursion when b is infinite. */
static void condMoments(double g, double za, double zb, double m[4])
{
   int s = g < 0 ? -1 : 1, normal = fabs(g) < 1e-3;
   double b = normal ? 0 : 4 / (g * g), rb = sqrt(b), v1 = s > 0 ? za : -zb, v2 = s > 0 ? zb : -za;
   double p, h1 = 0, h2 = 0, M[4];
   if (normal) {
      p = v1 > 0 ? 0.5 * (erfc(v1 / M_SQRT2) - erfc(v2 / M_SQRT2)) : Phi(v2) - Phi(v1);
      if (isfinite(v1)) h1 = phi(v1);
      if (isfinite(v2)) h2 = phi(v2);
   } else {
      if (v1 < -rb) v1 = -rb;
      if (v2 < -rb) v2 = -rb;
      double y1 = b + rb * v1, y2 = b + rb * v2;
      p = y1 >= b ? gammaPQ(b, y1, 1) - gammaPQ(b, y2, 1) : gammaPQ(b, y2, 0) - gammaPQ(b, y1, 0);
      if (y1 > 0 && isfinite(y1)) h1 = exp(b * (log(b) + log1p(rb * v1 / b)) - y1 - lgamma(b) - 0.5 * log(b));
      if (y2 > 0 && isfinite(y2)) h2 = exp(b * (log(b) + log1p(rb * v2 / b)) - y2 - lgamma(b) - 0.5 * log(b));
   }
   if (!(p > 1e-300)) {               /* no mass under the fit: the nearest finite bound */
      double z = isfinite(za) ? (isfinite(zb) && fabs(zb) < fabs(za) ? zb : za) : zb;
      m[0] = 0; m[1] = z; m[2] = z * z; m[3] = z * z * z;
      return;
   }
   double c = normal ? 0 : 1 / rb, e1 = isfinite(v1) ? 1 : 0, e2 = isfinite(v2) ? 1 : 0;
   M[0] = p;
   M[1] = h1 - h2;
   M[2] = (M[1] * c + M[0]) - (e2 ? v2 * h2 : 0) + (e1 ? v1 * h1 : 0);
   M[3] = 2 * (M[2] * c + M[1]) - (e2 ? v2 * v2 * h2 : 0) + (e1 ? v1 * v1 * h1 : 0);
   m[0] = p; m[1] = s * M[1] / p; m[2] = M[2] / p; m[3] = s * M[3] / p;
}

/* Frequency factor K of the Pearson III with skew g at non-exceedance probability p. */
static double freqK(double g, double p)
{
   double z = zinv(p);
   double w = 1 + g * z / 6 - g * g / 36, wh = 2 / g * (w * w * w - 1);
   if (fabs(g) < 1e-3) return g == 0 ? z : wh;
   int s = g < 0 ? -1 : 1;
   double b = 4 / (g * g), rb = sqrt(b), pt = s > 0 ? p : 1 - p;   /* P[v <= v*] = pt */
   double v = w > 0 ? s * wh : -rb + 1e-3;
   for (int i = 0; i < 100; i++) {
      double y = b + rb * v;
      if (y <= 0) { y = 1e-300; v = -rb; }
      double e = pt < 0.5 ? gammaPQ(b, y, 0) - pt : (1 - pt) - gammaPQ(b, y, 1);
      double dens = exp((b - 1) * log(y) - y - lgamma(b) + 0.5 * log(b));
      double dv = e / dens;
      if (!isfinite(dv)) break;
      if (b + rb * (v - dv) <= 0) dv = 0.5 * (v + rb);
      v -= dv;
      if (fabs(dv) < 1e-12 * (1 + fabs(v))) break;
   }
   return s * v;
}

/* ---------------------------------------------------------------- EMA */

/* Iterates mean, variance and skew over the years in lo_/hi_; skew held at fixSkew unless it is NAN. */
static int emaMoments(double fixSkew, double mo[3])
{
   double mu = 0, var = 0, g = 0, S1 = 0, S2 = 0, S3 = 0;
   int ne = 0, N = nUse;
   for (int i = 0; i < N; i++) if (lo_[i] == hi_[i]) { S1 += lo_[i]; ne++; }
   mu = S1 / ne;
   for (int i = 0; i < N; i++) if (lo_[i] == hi_[i]) { double d = lo_[i] - mu; S2 += d * d; S3 += d * d * d; }
   var = S2 / (ne - 1);
   g = isnan(fixSkew) ? (ne > 2 ? ne * S3 / ((ne - 1.) * (ne - 2.) * pow(var, 1.5)) : 0) : fixSkew;
   for (int it = 0; it < 5000; it++) {
      static double em[MAXI][3];
      double sd = sqrt(var), m[4], mu2 = 0;
      for (int i = 0; i < N; i++) {
         if (lo_[i] == hi_[i]) { mu2 += lo_[i]; continue; }
         condMoments(g, (lo_[i] - mu) / sd, (hi_[i] - mu) / sd, m);
         em[i][0] = m[1]; em[i][1] = m[2]; em[i][2] = m[3];
         mu2 += mu + sd * m[1];
      }
      mu2 /= N;
      S2 = S3 = 0;
      for (int i = 0; i < N; i++) {
         if (lo_[i] == hi_[i]) { double d = lo_[i] - mu2; S2 += d * d; S3 += d * d * d; continue; }
         double c = mu - mu2;  /* E[(c + sd Z)^k] */
         S2 += c * c + 2 * c * sd * em[i][0] + var * em[i][1];
         S3 += c * c * c + 3 * c * c * sd * em[i][0] + 3 * c * var * em[i][1] + var * sd * em[i][2];
      }
      double var2 = S2 / (N - 1.);
      double g2 = isnan(fixSkew) ? (double) N * S3 / ((N - 1.) * (N - 2.) * pow(var2, 1.5)) : fixSkew;
      if (fabs(g2) > 9) return 0;     /* running away: no solution with a sensible skew */
      double ch = fabs(mu2 - mu) + fabs(var2 - var) + fabs(g2 - g);
      mu = mu2; var = var2; g = g2;
      if (!isfinite(ch) || !(var > 0)) return 0;
      if (ch < 1e-11) { mo[0] = mu; mo[1] = var; mo[2] = g; return 1; }
   }
   return 0;                          /* the moment equations have no solution for these data */
}

/* Bulletin 17B mean square error of a station skew g from n years. */
static double mseSkew(double g, double n)
{
   double ag = fabs(g), a = ag <= 0.9 ? -0.33 + 0.08 * ag : -0.52 + 0.30 * ag, b = ag <= 1.5 ? 0.94 - 0.26 * ag : 0.55;
   return pow(10, a - b * log10(n / 10));
}

/* Generalized Grubbs-Beck p-value of the r smallest of n at standardized statistic eta, the
 * integral over (0,1) that hec2.gfa.model.GrubbsBeck evaluates (20 panels of 5-point Gauss). */
static double ggbCritP(int N, int R, double eta)
{
   static const double gx[] = {-0.906179845938664, -0.538469310105683, 0, 0.538469310105683, 0.906179845938664};
   static const double gw[] = {0.236926885056189, 0.478628670499366, 0.568888888888889, 0.478628670499366, 0.236926885056189};
   if (N < 10 || R > N / 2) return 0.5;
   double sum = 0, n2 = N - R;
   for (int k = 0; k < 20; k++) for (int j = 0; j < 5; j++) {
      double pzr = (k + 0.5 + 0.5 * gx[j]) / 20;
      double pr = betaInv(pzr, R, N + 1 - R), zr = zinv(pr), h = phi(zr) / fmax(1e-10, 1 - pr);
      double e1 = h, e2 = 1 + h * zr, e3 = 2 * e1 + h * zr * zr, e4 = 3 * e2 + h * zr * zr * zr;
      double mus2 = e2 - e1 * e1, varM = mus2 / n2;
      double varS2 = (e4 - 4 * e3 * e1 + 6 * e2 * e1 * e1 - 3 * pow(e1, 4) - mus2 * mus2) / n2 + 2 / ((n2 - 1) * n2) * mus2 * mus2;
      double alpha = mus2 * mus2 / varS2, beta = mus2 / alpha;
      double covMS2 = (e3 - 3 * e2 * e1 + 2 * pow(e1, 3)) / sqrt(n2 * (n2 - 1));
      double muS = sqrt(beta) * exp(lgamma(alpha + 0.5) - lgamma(alpha)), covMS = covMS2 / (2 * muS);
      double varS = mus2 - muS * muS, lam = covMS / varS, etaP = eta + lam;
      double muMP = e1 - lam * muS, varMP = varM - covMS * covMS / varS;
      double q = -sqrt(mus2 / varMP) * etaP;
      sum += gw[j] / 40 * (1 - tncCdf(q, 2 * alpha, (muMP - zr) / sqrt(varMP)));
   }
   return sum;
}

static int cmpd(const void *a, const void *b) { double x = *(double *) a, y = *(double *) b; return x < y ? -1 : x > y; }

/* The low-outlier critical value (log10) of the systematic exact values. */
static double lowOutlierCrit(void)
{
   double x[MAXI], crit = -99, s1 = 0, s2 = 0;
   int m = 0, nz = 0, nnz;
   for (int i = 0; i < n; i++)
      if (!strncmp(dtype[i], "Syst", 4) && ql[i] == qu[i] && ql[i] != -80) { x[m] = fmax(ql[i], -88); nz += ql[i] <= -50; m++; }
   qsort(x, m, sizeof(double), cmpd);
   nnz = m - nz;
   int mgbt = !strncmp(gbType, "MGBT", 4) && nz < m / 2;
   if (!strncmp(gbType, "FIXE", 4)) crit = gbThr0;
   else if (mgbt) {
      int n2 = m / 2, j1 = 0, j3 = n2;
      double p[MAXI];
      for (int k = 1; k <= n2; k++) {
         double a = 0, b = 0;
         for (int i = k; i < m; i++) { a += x[i]; b += x[i] * x[i]; }
         double mean = a / (m - k), sd = sqrt((b - (m - k) * mean * mean) / (m - k - 1));
         p[k] = ggbCritP(m, k, (x[k - 1] - mean) / sd);
      }
      for (int k = n2; k >= 1; k--) if (p[k] < 0.005) { j1 = k; break; }
      for (int k = 1; k <= n2; k++) if (p[k] >= 0.10) { j3 = k - 1; break; }
      int k = j1 > j3 ? j1 : j3;
      if (k > 0 && k < m) crit = x[k];
   } else if (nnz > 2) {
      for (int i = nz; i < m; i++) { s1 += x[i]; s2 += x[i] * x[i]; }
      double mean = s1 / nnz, sd = sqrt((s2 - nnz * mean * mean) / (nnz - 1)), ln = log10(nnz);
      crit = mean - (-0.9043 + 3.345 * sqrt(ln) - 0.4046 * ln) * sd;
   }
   if (nz > 0 && nnz > 0 && crit < x[nz]) crit = x[nz];
   return crit;
}

static void writeLog(const char *msg, double cm[3], double *pq, int nq, double *yp, double *lo, double *hi)
{
   FILE *f = logPath[0] ? fopen(logPath, "w") : NULL;
   if (!f) return;
   fprintf(f, "EMA fit (log10 flows)\nyears given %d, used %d\nlow-outlier test %.4s, critical value %.6f, low outliers %d\n",
           n, nUse, gbType, gbcrit, nLow);
   fprintf(f, "regional skew %.4f, MSE %.4f\n", regSkew, regMse);
   if (msg) { fprintf(f, "%s\n", msg); fclose(f); return; }
   fprintf(f, "at-site mean %.6f variance %.6f skew %.6f\n", atSite[0], atSite[1], atSite[2]);
   fprintf(f, "B17B MSE weighting: mean %.6f variance %.6f skew %.6f\n", b17b[0], b17b[1], b17b[2]);
   fprintf(f, "adopted: mean %.6f variance %.6f skew %.6f\n", cm[0], cm[1], cm[2]);
   fprintf(f, "MSE at-site skew %.6f, systematic %.6f, effective record length %.2f\n", mseSite, mseSyst, erl);
   fprintf(f, "non-exceedance  log quantile  lower  upper\n");
   for (int i = 0; i < nq; i++) fprintf(f, "%.6f  %.6f  %.6f  %.6f\n", pq[i], yp[i], lo[i], hi[i]);
   fclose(f);
}

/* The fit: outliers, EMA moments, skew weighting, quantiles and limits. */
static int fit(double cm[3], double *pq, int nq, double *yp, double *clo, double *chi, double *ve)
{
   int ne = 0, nsys = 0;
   nLow = 0; nUse = 0;
   gbcrit = lowOutlierCrit();
   for (int i = 0; i < n; i++) {
      mql[i] = ql[i]; mqu[i] = qu[i]; mtl[i] = tl[i]; mtu[i] = tu[i];
      if (gbcrit > -98) {
         if (ql[i] == qu[i] && ql[i] != -80 && ql[i] < gbcrit) { mql[i] = -99; mqu[i] = gbcrit; nLow++; }
         if (mtl[i] < gbcrit) mtl[i] = gbcrit;
      }
      double a = mql[i], b = mqu[i];
      if (a <= -79.5 && b <= -79.5) {              /* missing: outside its perception range */
         if (mtl[i] > -98) { a = -INFINITY; b = mtl[i]; }
         else if (mtu[i] < 98) { a = mtu[i]; b = INFINITY; }
         else continue;
      } else if (a != b) {
         if (a <= -79.5) a = -INFINITY;
         if (b >= 98) b = INFINITY;
      }
      if (nUse >= MAXI) return 0;
      lo_[nUse] = a; hi_[nUse] = b; nUse++;
      if (a == b) { ne++; nsys += !strncmp(dtype[i], "Syst", 4); }
   }
   if (ne < 3) { writeLog("Fewer than 3 exact values above the low-outlier threshold: no fit.", cm, 0, 0, 0, 0, 0); return 0; }
   if (!emaMoments(NAN, atSite)) { writeLog("The moments did not converge: the moment equations have no solution for these data.", cm, 0, 0, 0, 0, 0); return 0; }
   erl = 0;
   for (int i = 0; i < nUse; i++) {
      double m[4], sd = sqrt(atSite[1]);
      if (lo_[i] == hi_[i]) { erl += 1; continue; }
      condMoments(atSite[2], (lo_[i] - atSite[0]) / sd, (hi_[i] - atSite[0]) / sd, m);
      erl += fmax(0, 1 - (m[2] - m[1] * m[1]));
   }
   mseSite = mseSkew(atSite[2], erl);
   mseSyst = mseSkew(atSite[2], nsys > 1 ? nsys : ne);
   double gs = atSite[2], g1, g2, madopt;
   if (regMse < 0) { g1 = g2 = regSkew; madopt = -regMse; }
   else {
      g1 = regMse + mseSite > 0 ? (regMse * gs + mseSite * regSkew) / (regMse + mseSite) : regSkew;
      g2 = regMse + mseSyst > 0 ? (regMse * gs + mseSyst * regSkew) / (regMse + mseSyst) : regSkew;
      madopt = regMse + mseSite > 0 ? regMse * mseSite / (regMse + mseSite) : 0;
   }
   int ok = 1;
   if (fabs(g1 - gs) < 1e-12) memcpy(cm, atSite, sizeof atSite); else ok = emaMoments(g1, cm);
   if (fabs(g2 - gs) < 1e-12) memcpy(b17b, atSite, sizeof atSite); else ok = ok && emaMoments(g2, b17b);
   if (!ok) {
      writeLog("The moments with the weighted skew did not converge.", cm, 0, 0, 0, 0, 0);
      return 0;
   }
   double sd = sqrt(cm[1]), g = cm[2], z = zinv(0.5 + fabs(ci) / 2);
   for (int i = 0; i < nq; i++) {
      double K = freqK(g, pq[i]), dK = (freqK(g + 1e-3, pq[i]) - freqK(g - 1e-3, pq[i])) / 2e-3;
      yp[i] = cm[0] + sd * K;
      ve[i] = cm[1] / erl * (1 + g * K + K * K / 2 * (1 + 0.75 * g * g)) + cm[1] * dK * dK * madopt;
      clo[i] = yp[i] - z * sqrt(ve[i]);
      chi[i] = yp[i] + z * sqrt(ve[i]);
   }
   writeLog(NULL, cm, pq, nq, yp, clo, chi);
   return 1;
}

/* ---------------------------------------------------------------- JNI */

#define JF(ret, name) JNIEXPORT ret JNICALL Java_hec2_gfa_ema_ExpectedMoments_##name

static void setLength(int m)
{
   double **a[] = {&ql, &qu, &tl, &tu, &mql, &mqu, &mtl, &mtu};
   if (m > MAXI) m = MAXI;
   if (m == n && ql) return;
   for (int i = 0; i < 8; i++) { free(*a[i]); *a[i] = calloc(m > 0 ? m : 1, sizeof(double)); }
   free(dtype);
   dtype = calloc(m > 0 ? m : 1, sizeof *dtype);
   for (int i = 0; i < m; i++) strcpy(dtype[i], "Syst");
   n = m;
}

static void getArray(JNIEnv *env, jdoubleArray a, double *to, int m)
{
   int len = (*env)->GetArrayLength(env, a);
   (*env)->GetDoubleArrayRegion(env, a, 0, m < len ? m : len, to);
}

JF(void, setEmaLogFile)(JNIEnv *env, jclass c, jstring path)
{
   const char *s = (*env)->GetStringUTFChars(env, path, 0);
   snprintf(logPath, sizeof logPath, "%s", s);
   (*env)->ReleaseStringUTFChars(env, path, s);
}

JF(void, setFlowArrays)(JNIEnv *env, jclass c, jint m, jdoubleArray l, jdoubleArray u)
{
   setLength(m); getArray(env, l, ql, n); getArray(env, u, qu, n);
}

JF(void, setThresholdArrays)(JNIEnv *env, jclass c, jint m, jdoubleArray l, jdoubleArray u)
{
   setLength(m); getArray(env, l, tl, n); getArray(env, u, tu, n);
}

JF(void, setDataType)(JNIEnv *env, jclass c, jint m, jobjectArray types)
{
   setLength(m);
   int len = (*env)->GetArrayLength(env, types);
   for (int i = 0; i < n && i < len; i++) {
      jstring js = (*env)->GetObjectArrayElement(env, types, i);
      if (!js) continue;
      const char *s = (*env)->GetStringUTFChars(env, js, 0);
      snprintf(dtype[i], 5, "%s", s);
      (*env)->ReleaseStringUTFChars(env, js, s);
   }
}

JF(void, setSkewVariables)(JNIEnv *env, jclass c, jdouble skew, jdouble mse) { regSkew = skew; regMse = mse; }

JF(void, setGrubbsBeckVariables)(JNIEnv *env, jclass c, jstring type, jdouble thr)
{
   const char *s = (*env)->GetStringUTFChars(env, type, 0);
   snprintf(gbType, sizeof gbType, "%s", s);
   (*env)->ReleaseStringUTFChars(env, type, s);
   gbThr0 = thr;
}

JF(void, setConfidenceInterval)(JNIEnv *env, jclass c, jdouble level) { ci = level; }

JF(jboolean, emaFit)(JNIEnv *env, jclass c, jdoubleArray cmoms, jdoubleArray pq, jintArray nq,
                     jdoubleArray yp, jdoubleArray lo, jdoubleArray hi, jdoubleArray ve)
{
   jint k;
   (*env)->GetIntArrayRegion(env, nq, 0, 1, &k);
   int m = (*env)->GetArrayLength(env, pq);
   if (k > m) k = m;
   double cm[3] = {0, 0, 0}, *p = calloc(k + 1, sizeof(double)), *a = calloc(4 * (k + 1), sizeof(double));
   (*env)->GetDoubleArrayRegion(env, pq, 0, k, p);
   int ok = n > 0 && fit(cm, p, k, a, a + k + 1, a + 2 * (k + 1), a + 3 * (k + 1));
   if (ok) {
      (*env)->SetDoubleArrayRegion(env, cmoms, 0, 3, cm);
      (*env)->SetDoubleArrayRegion(env, yp, 0, k, a);
      (*env)->SetDoubleArrayRegion(env, lo, 0, k, a + k + 1);
      (*env)->SetDoubleArrayRegion(env, hi, 0, k, a + 2 * (k + 1));
      (*env)->SetDoubleArrayRegion(env, ve, 0, k, a + 3 * (k + 1));
   }
   free(p); free(a);
   return ok ? JNI_TRUE : JNI_FALSE;
}

static jdoubleArray newArray(JNIEnv *env, double *v)
{
   jdoubleArray a = (*env)->NewDoubleArray(env, 3);
   (*env)->SetDoubleArrayRegion(env, a, 0, 3, v);
   return a;
}

JF(jdoubleArray, getAtSiteMoments)(JNIEnv *env, jclass c) { return newArray(env, atSite); }
JF(jdoubleArray, getB17bMoments)(JNIEnv *env, jclass c) { return newArray(env, b17b); }
JF(jint, getNumberLowOutliers)(JNIEnv *env, jclass c) { return nLow; }

static void putArray(JNIEnv *env, jdoubleArray a, double *from, int m)
{
   int k = (*env)->GetArrayLength(env, a);
   if (m < k) k = m;
   if (n < k) k = n;
   if (from) (*env)->SetDoubleArrayRegion(env, a, 0, k, from);
}

JF(void, getModifiedFlowArrays)(JNIEnv *env, jclass c, jint m, jdoubleArray l, jdoubleArray u)
{
   putArray(env, l, mql, m); putArray(env, u, mqu, m);
}

JF(void, getModifiedThresholdArrays)(JNIEnv *env, jclass c, jint m, jdoubleArray l, jdoubleArray u)
{
   putArray(env, l, mtl, m); putArray(env, u, mtu, m);
}

JF(void, getEmaStats)(JNIEnv *env, jclass c, jdoubleArray mse, jdoubleArray mseS, jdoubleArray len, jdoubleArray crit)
{
   (*env)->SetDoubleArrayRegion(env, mse, 0, 1, &mseSite);
   (*env)->SetDoubleArrayRegion(env, mseS, 0, 1, &mseSyst);
   (*env)->SetDoubleArrayRegion(env, len, 0, 1, &erl);
   (*env)->SetDoubleArrayRegion(env, crit, 0, 1, &gbcrit);
}
