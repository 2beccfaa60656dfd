/*
 * Holds a 2D affine transform as a 2x2 matrix (m00, m01, m10, m11) plus an offset (dx, dy),
 * mapping a point (x, y) to (m00*x + m01*y + dx, m10*x + m11*y + dy). Each Set method composes a
 * translation, rotation, scale or reflection into the current transform instead of replacing it,
 * and Clean resets it to identity. The addonleft flag sets the order: true applies the new step
 * after the existing transform, and false applies it to source points before the existing
 * transform.
 */
package com.syvatec.common;

public class GT_TransAffine {

    /**
     * These fields are public, so callers can read or set the matrix directly without going
     * through the Set methods.
     */
    public double m00, m01, m10, m11, dx, dy;

    public GT_TransAffine() {
        Clean();
    }

    public void Clean() {
        m00 = 1.0;
        m01 = 0.0;
        m10 = 0.0;
        m11 = 1.0;
        dy = 0.0;
        dx = 0.0;
    }

    // 计算仿射变换结果
    public boolean CalculateTransAffinedPoint(double xSrc,
                                              double ySrc,
                                              double[] x,
                                              double[] y) {
        // Results go into element 0 of the two arrays, which serve as out-parameters and need at
        // least one element each; the return value is always true.
        x[0] = m00 * xSrc + m01 * ySrc + dx;
        y[0] = m10 * xSrc + m11 * ySrc + dy;
        return true;
    }

    // 设置偏移
    public void SetTranslate(double offsetx,
                             double offsety,
                             boolean addonleft) {
        // Applied after, only the offset shifts. Applied before, the offset first goes through the
        // 2x2 matrix, so with a uniform scale of 2 an offset of (1, 0) adds (2, 0) to dx and dy.
        if (addonleft) {
            dx = dx + offsetx;
            dy = dy + offsety;
        } else {
            dx = m00 * offsetx + m01 * offsety + dx;
            dy = m10 * offsetx + m11 * offsety + dy;
        }
    }

    // 设置旋转角度
    public void SetRotate(double angle,
                          boolean addonleft) {
        // The angle is in degrees. On identity, SetRotate(90, true) maps (1, 0) to about (0, 1),
        // because cos 90 is not exactly zero in floating point.
        angle = angle * Math.PI / 180;
        double d_sin = Math.sin(angle);
        double d_cos = Math.cos(angle);

        double x00 = m00;
        double x01 = m01;
        double x10 = m10;
        double x11 = m11;
        double offsetx = dx;
        double offsety = dy;

        if (addonleft) {
            m00 = x00 * d_cos - x10 * d_sin;
            m01 = x01 * d_cos - x11 * d_sin;
            m10 = x00 * d_sin + x10 * d_cos;
            m11 = x01 * d_sin + x11 * d_cos;
            // Applied after, the rotation also turns the existing offset; applied before, the
            // offset stays, since the rotation adds none of its own.
            dx = offsetx * d_cos - offsety * d_sin;
            dy = offsetx * d_sin + offsety * d_cos;
        } else {
            m00 = x00 * d_cos + x01 * d_sin;
            m01 = x00 * -d_sin + x01 * d_cos;
            m10 = x10 * d_cos + x11 * d_sin;
            m11 = x10 * -d_sin + x11 * d_cos;
        }
    }

    // 设置正对某点的旋转角度
    public void SetRotateAt(double angle,
                            double x,
                            double y,
                            boolean addonleft) {
        // Three steps give a rotation about (x, y): move the point to the origin, rotate, move
        // back. With addonleft false, each call goes before the earlier ones, so the calls are
        // listed in reverse to keep the same order on the points.
        if (addonleft) {
            SetTranslate(-x, -y, true);
            SetRotate(angle, true);
            SetTranslate(x, y, true);
        } else {
            SetTranslate(x, y, false);
            SetRotate(angle, false);
            SetTranslate(-x, -y, false);
        }
    }

    // 设置缩放
    public void SetScale(double scalex,
                         double scaley,
                         boolean addonleft) {
        // Negative factors return early and leave the transform unchanged; zero is accepted.
        if (scalex < 0.0)
            return;
        if (scaley < 0.0)
            return;

        // Applied after, each output row is scaled, offset included. Applied before, the matrix
        // columns are scaled, which scales the input coordinates and leaves the offset unchanged.
        if (addonleft) {
            m00 *= scalex;
            m01 *= scalex;
            dx *= scalex;
            m10 *= scaley;
            m11 *= scaley;
            dy *= scaley;
        } else {
            m00 *= scalex;
            m10 *= scalex;
            m01 *= scaley;
            m11 *= scaley;
        }
    }

    // 设置正对某点的缩放
    public void SetSacleAt(double scalex,
                           double scaley,
                           double x,
                           double y,
                           boolean addonleft) {
        if (scalex < 0.0)
            return;
        if (scaley < 0.0)
            return;

        // Uses the same scheme as SetRotateAt: with scalex 2 about x = 1, a point at X = 3 goes to
        // 2, then 4, then 5.
        if (addonleft) {
            SetTranslate(-x, -y, true);
            SetScale(scalex, scaley, true);
            SetTranslate(x, y, true);
        } else {
            SetTranslate(x, y, false);
            SetScale(scalex, scaley, false);
            SetTranslate(-x, -y, false);
        }
    }

    // 设置按X轴镜像
    public void SetMirror(boolean addonleft) {
        // Since offset is 0, the translations around the negation change nothing and X is simply
        // negated: on identity, (3, 4) maps to (-3, 4).
        double offset = 0.0;
        if (addonleft) {
            SetTranslate(-offset, 0.0, true);
            m00 *= -1.0;
            m01 *= -1.0;
            dx *= -1.0;
            SetTranslate(offset, 0.0, true);
        } else {
            SetTranslate(offset, 0.0, false);
            m00 *= -1.0;
            m10 *= -1.0;
            SetTranslate(-offset, 0.0, false);
        }
    }

    // 设置镜像到指定的X坐标
    public void SetMirrorAt(double x,
                            boolean addonleft) {
        // Reflects about the vertical line X = x: with x = 1, a point at X = 4 maps to -2.
        if (addonleft) {
            SetTranslate(-x, 0.0, true);
            m00 *= -1.0;
            m01 *= -1.0;
            dx *= -1.0;
            SetTranslate(x, 0.0, true);
        } else {
            SetTranslate(x, 0.0, false);
            m00 *= -1.0;
            m10 *= -1.0;
            SetTranslate(-x, 0.0, false);
        }
    }

    // 设置上下翻转镜像
    public void SetFilp(boolean addonleft) {
        double offset = 0.0;
        // With offset 0 this call has no effect for either addonleft value; the rows or columns
        // negated below flip Y.
        SetTranslate(0.0, -offset, true);

        if (addonleft) {
            m10 *= -1.0;
            m11 *= -1.0;
            dy *= -1.0;
            SetTranslate(0.0, offset, true);
        } else {
            m01 *= -1.0;
            m11 *= -1.0;
            SetTranslate(0.0, offset, true);
        }
    }

    // 设置上下翻转到指定的Y坐标的镜像
    public void SetFlipAt(double y,
                          boolean addonleft) {
        // Reflects about the horizontal line Y = y: with y = 5, a point at Y = 2 maps to 8.
        if (addonleft) {
            SetTranslate(0.0, -y, true);
            m10 *= -1.0;
            m11 *= -1.0;
            dy *= -1.0;
            SetTranslate(0.0, y, true);
        } else {
            SetTranslate(0.0, y, false);
            m01 *= -1.0;
            m11 *= -1.0;
            SetTranslate(0.0, -y, false);
        }
    }
}
