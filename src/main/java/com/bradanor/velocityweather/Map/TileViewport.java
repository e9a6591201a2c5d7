package com.bradanor.velocityweather.Map;

/**
 * The range of tiles (TMS rows, counted from the south) that covers the visible map at one zoom.
 * minX can be negative when the view crosses the antimeridian.
 */
final class TileViewport
{
	final int zoom;
	final int minX;
	final int maxX;
	final int minY;
	final int maxY;

	TileViewport(int zoom, int minX, int maxX, int minY, int maxY)
	{
		this.zoom = zoom;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof TileViewport))
			return false;
		TileViewport v = (TileViewport) o;
		return zoom == v.zoom && minX == v.minX && maxX == v.maxX && minY == v.minY && maxY == v.maxY;
	}

	@Override
	public int hashCode()
	{
		return ((zoom * 31 + minX) * 31 + maxX) * 31 + minY * 17 + maxY;
	}
}
