/*
 * Builds a GLES 2.0 program that converts three single-channel Y, U and V textures to RGB.
 * createYuvProgram compiles a vertex and a fragment shader with compileShader, attaches both,
 * links them and returns the program handle. Any failure throws a RuntimeException carrying the GL
 * info log. Every call needs a current GL context on the calling thread.
 */
package com.tuya.smart.common.light;

import android.opengl.GLES20;

public final class GlUtils {
    public static int createYuvProgram() {
        // The vertex stage passes the position through unchanged and hands the texture coordinate
        // to the fragment stage as tc.
        int compileShader = compileShader(35633,
                "attribute vec4 vPosition;\nattribute vec2 a_texCoord;\nvarying vec2 tc;\nvoid main() {\n    gl_Position = vPosition;\n    tc = a_texCoord;\n}");
        // Only the red channel of each plane is read. Luma is offset by 16/255 and scaled by
        // 1.164, and chroma is centred on 128/255. For Y=235/255 and U=V=128/255, (219/255)*1.164
        // ≈ 1.0, which gives white, and alpha is forced to 1.
        int compileShader2 = compileShader(35632,
                "precision mediump float;\nuniform sampler2D texture_y;\nuniform sampler2D texture_u;\nuniform sampler2D texture_v;\nvarying vec2 tc;\nvoid main() {\n    vec4 c = vec4((texture2D(texture_y, tc).r - 16./255.) * 1.164);\n    vec4 U = vec4(texture2D(texture_u, tc).r - 128./255.);\n    vec4 V = vec4(texture2D(texture_v, tc).r - 128./255.);\n    c += V * vec4(1.596, -0.813, 0, 0);\n    c += U * vec4(0, -0.392, 2.017, 0);\n    c.a = 1.0;\n    gl_FragColor = c;\n}");
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram != 0) {
            GLES20.glAttachShader(glCreateProgram, compileShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(glCreateProgram, compileShader2);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(glCreateProgram);
            int[] iArr = new int[1];
            // Any status other than 1 counts as a link failure. The log is read before the program
            // is deleted, because it comes from that program.
            GLES20.glGetProgramiv(glCreateProgram, 35714, iArr, 0);
            if (iArr[0] != 1) {
                String log = GLES20.glGetProgramInfoLog(glCreateProgram);
                GLES20.glDeleteProgram(glCreateProgram);
                throw new RuntimeException("Error linking program: " + log);
            }
            return glCreateProgram;
        }
        // glCreateProgram returns 0 when it cannot create a program.
        throw new RuntimeException("Error create program.");
    }

    public static int compileShader(int i, String str) {
        int glCreateShader = GLES20.glCreateShader(i);
        if (glCreateShader != 0) {
            int[] iArr = new int[1];
            GLES20.glShaderSource(glCreateShader, str);
            GLES20.glCompileShader(glCreateShader);
            GLES20.glGetShaderiv(glCreateShader, 35713, iArr, 0);
            // Compilation is treated as successful for any nonzero status. On 0 the shader is
            // deleted after its log has been read.
            if (iArr[0] != 0) {
                return glCreateShader;
            }
            String log = GLES20.glGetShaderInfoLog(glCreateShader);
            GLES20.glDeleteShader(glCreateShader);
            throw new RuntimeException("Error compile shader: " + log);
        }
        throw new RuntimeException("Error create shader.");
    }

    public static void checkGlError(String str) {
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            StringBuilder sb = new StringBuilder("***** ");
            sb.append(str);
            sb.append(": glError ");
            sb.append(glGetError);
        }
    }
}
