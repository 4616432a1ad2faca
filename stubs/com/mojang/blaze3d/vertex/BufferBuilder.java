// Stand-in for Minecraft 1.21.1's BufferBuilder: keeps the vertices written to it (position, colour, light).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One written vertex (stand-in record). */
    public static final class Vertex {
        public float x, y, z, u, v;
        public int color = 0xFFFFFFFF, light, overlay;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x; v.y = y; v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        last().color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }
    @Override public VertexConsumer setUv1(int u, int v) { last().overlay = u | v << 16; return this; }
    @Override public VertexConsumer setUv2(int u, int v) { last().light = u | v << 16; return this; }
    /**
     * The normal is dropped in this stub, while the real builder writes it whenever the vertex
     * format includes one.
     */
    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
}
