/*
 * Lists the supported paper sizes, each with a literal, localized user text and a page size in
 * points. Each constant overrides getPixelSize to return one shared dimension object.
 */
package com.lanronia.dboptimizer.reporting.report.style;

public enum PaperSize
{
	A4("A4", Messages.PaperSize_A4UserInfo)
	{
		@Override
		public PaperPixelDimension getPixelSize()
		{
			// The constant returns a static field that is declared after the constants, which
			// works because the field is only read when the method is called.
			return A4_SIZE;
		}
	},
	LETTER("LETTER", Messages.PaperSize_LetterUserInfo)
	{
		@Override
		public PaperPixelDimension getPixelSize()
		{
			return LETTER_SIZE;
		}
	},
	LEGAL("LEGAL", Messages.PaperSize_LegalUserInfo)
	{
		@Override
		public PaperPixelDimension getPixelSize()
		{
			return LEGAL_SIZE;
		}
	};
	
	/**
	 * Sizes are given in inches and converted at 72 per inch, so A4 gives 8.3 * 72 = 597.6 and
	 * 11.7 * 72 = 842.4, stored as 597 x 842. Letter is 612 x 792 and Legal is 612 x 1008.
	 */
	private static final PaperPixelDimension A4_SIZE = new PaperPixelDimension(8.3, 11.7);
	private static final PaperPixelDimension LETTER_SIZE = new PaperPixelDimension(8.5, 11.0);
	private static final PaperPixelDimension LEGAL_SIZE = new PaperPixelDimension(8.5,  14.0);

	private String literal;
	private String userText;
	
	
	public abstract PaperPixelDimension getPixelSize();

	 
	PaperSize(String literal, String userText)
	{
		this.literal = literal;
		this.userText = userText;
	}


	public static final class PaperPixelDimension
	{
		private int width;
		private int height;
		
		/**
		 * 
		 * @param width		Width in inches
		 * @param height	Height in inches
		 */
		private PaperPixelDimension(double width, double height)
		{
			// The int cast drops the fraction instead of rounding it.
			this.width = (int) (width * 72);
			this.height = (int) (height * 72);
		}

		public int getWidth()
		{
			return this.width;
		}

		public int getHeight()
		{
			return this.height;
		}
		
	}
	
	public String getLiteral()
	{
		return literal;
	}

	public String getUserText()
	{
		return userText;
	}
	
}
