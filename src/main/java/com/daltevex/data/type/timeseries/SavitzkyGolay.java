package com.daltevex.data.type.timeseries;

import java.text.DecimalFormat;

public class SavitzkyGolay {

    public static void savgol(float[] c, int np, int nl, int nr, int ld, int m) {
        if (np < nl+nr+1 || nl < 0 || nr < 0 || ld > m || nl+nr < m)
            System.err.println("bad args in savgol");
        int[] indx = new int[m+2];
        float[][] a = new float[m+2][m+2];
        float[] b = new float[m+2];
        for (int ipj = 0; ipj <= (m << 1); ipj++) {			//Set up the normal equations of the
            //desired least-squares fit.
            float sum = (ipj != 0 ? 0.0f : 1.0f);
            for (int k=1; k<=nr; k++)
                sum += Math.pow(k, ipj);
            for (int k=1; k<=nl; k++)
                sum += (float) Math.pow(-k, ipj);
            int mm = Math.min(ipj, 2*m-ipj);
            for (int imj = -mm; imj <= mm; imj += 2)
                a[1+(ipj+imj>>1)][1+(ipj-imj>>1)] = sum;
        }
        luDecompose(a, m+1, indx);
        //Right-hand side vector is a unit
        for (int j=1; j<=m+1; j++)
            b[j] = 0f;							//vector with a one in row ld+1.
        b[ld+1] = 1.0f;
        luSolve(a, m+1, indx, b);
        for (int i=1; i<=np; i++) {					//Zero the output array (it may be bigger than number of coefficients).
            c[i]=0f;
        }
        for (int k = -nl; k<= nr; k++) {				//Each Savitzky-Golay coefficient is the dot product of powers of an
            //integer with the inverse matrix row.
            float sum = b[1];
            float fac = 1.0f;
            for (int mm=1; mm<=m; mm++)
                sum += b[mm+1]*(fac *= k);
            final int kk = (np-k )%np+1;			//Store in wrap-around order.
            c[kk] = sum;
        }
    }

    private static float luDecompose(float[][] a, int n, int[] indx) {
        final float TINY = 1.0e-20f;							//A small number.
        int imax = 0;
        float[] vv = new float[n+2];					//vv stores the implicit scaling of each row.
        float d = 1.0f;									//No row interchanges yet.
        for (int i=1; i<=n; i++) {						//Loop over rows to get the implicit scaling information.
            float big = 0.0f;
            float temp;
            for (int j=1; j<=n; j++) {
                if ((temp = Math.abs(a[i][j])) > big) big = temp;
            }
            if (big == 0.0) {
                System.err.println("Singular matrix in routine ludcmp");
            }
            vv[i] = 1.0f / big;							//Save the scaling.
        }
        for (int j=1; j<=n; j++) {						//This is the loop over columns of Crout's method.
            for (int i=1; i<j; i++) {					//Upper triangle, except for i = j.
                float sum = a[i][j];
                for (int k=1; k<i; k++)
                    sum -= a[i][k]*a[k][j];
                a[i][j]=sum;
            }
            float big = 0.0f;
            float dum;
            for (int i=j; i<=n; i++ ) {					//Diagonal (i = j) and lower triangle (i = j+1..n).
                float sum = a[i][j] ;
                for (int k = 1; k<j; k++)
                    sum -= a[i][k]*a[k][j];
                a[i][j]=sum;
                if ((dum = vv[i]*Math.abs(sum)) >= big) {	//Is the figure of merit for the pivot better than the best so far?
                    big = dum;
                    imax=i;
                }
            }
            if (j != imax) {							//Do we need to interchange rows?
                for (int k=1; k<=n; k++) {				//Yes, do so.
                    dum = a[imax][k];
                    a[imax][k] = a[j][k];
                    a[j][k] = dum;
                }
                d = -d;									//... and change the parity of d.
                vv[imax] = vv[j];						//Also interchange the scale factor.
            }
            indx[j] = imax;
            if (a[j][j] == 0.0)
                a[j][j] = TINY;
            //If the pivot element is zero the matrix is
            //singular (at least to the precision of the algorithm);
            //substitute TINY for zero.
            if (j != n) {
                dum = 1.0f/(a[j][j]);				//Divide by the pivot element.
                for (int i=j+1; i<=n; i++) a[i][j] *= dum;
            }
        }
        return d;
    }

    private static void luSolve(float a[][], int n, int indx[], float b[]) {
        int ip;
        int i;
        float sum;

        int ii=0;
        for (i=1; i<=n; i++) {								//When ii is set to a positive value, it will become the
            //index of the first nonvanishing element of b. We now
            //do the forward substitution, unscrambling the
            //permutation as we go along.
            ip=indx[i];
            sum=b[ip];
            b[ip]=b[i];
            if (ii != 0)
                for (int j=ii; j<=i-1; j++) sum -= a[i][j]*b[j];
            else if (sum != 0.0)
                ii=i;							//A nonzero element was encountered, so from now on we
            //will have to do the dot product above.
            b[i]=sum;
        }
        for (i=n; i>=1; i--) {								//Now we do the back substitution.
            sum=b[i];
            for (int j=i+1; j<=n; j++) sum -= a[i][j]*b[j];
            b[i]=sum/a[i][i];							//Store a component of the solution vector X.
        }
    }


    public static void main(String[] args) {
        int NPT = 6, NLAGMX = 1000;
        int MD[] = {0, 2, 2, 2, 2, 4, 4};
        int NL[] = {0, 2, 3, 4, 5, 4, 5};
        int NR[] = {0, 2, 1, 0, 5, 4, 5};
        String expectedAnswer[] = {"",
                "                      -0.086  0.343  0.486  0.343 -0.086",
                "               -0.143  0.171  0.343  0.371  0.257",
                "         0.086 -0.143 -0.086  0.257  0.886",
                " -0.084  0.021  0.103  0.161  0.196  0.207  0.196  0.161  0.103  0.021 -0.084",
                "         0.035 -0.128  0.070  0.315  0.417  0.315  0.070 -0.128  0.035",
                "  0.042 -0.105 -0.023  0.140  0.280  0.333  0.280  0.140 -0.023 -0.105  0.042"};

        float[] c = new float[NLAGMX];
        System.out.println("\t\t\tSample Savitzky-Golay Coefficients");
        System.out.println("M nl nr");

        DecimalFormat decimalFormat = new DecimalFormat("  0.000; -0.000");
        for (int i = 1; i <= 6; i++) {
            int nl, nr, m, ld=0;
            m = MD[i];
            nl = NL[i];
            nr = NR[i];
            int np=nl+nr+1;
            System.out.println(m + " " + nl  + " " + nr);
            savgol(c, np, nl, nr, ld, m);
            float sum = 0;
            for (int j=1; j<=np; j++)
                sum += c[j];
            for (int j = nl; j < 5; j++) {
                System.out.print("       ");
            }
            for (int j=nl+1; j>=1; j--)
                System.out.print(decimalFormat.format(c[j]));

            for (int j=0; j<nr; j++)
                System.out.print(decimalFormat.format(c[np-j]));
            System.out.println("");
            System.out.println("Sum = " + sum);
            System.out.println("Compare answer:");
            System.out.println(expectedAnswer[i]);
        }
    }
}
