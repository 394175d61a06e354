/*
 * Lists the report output formats, each pairing an identifier, a file extension and user-facing
 * text taken from Messages.
 */
package com.lanronia.dboptimizer.reporting.report.style;

public enum OutputType
{

	/**
	 * Reading Messages here loads that class first, so its strings are already filled when these
	 * constants are built.
	 */
	PDF("PDF", ".pdf", Messages.OutputType_PdfUserText), HTML("HTML", ".html", Messages.OutputType_HtmlUserText);

	private final String name;
	/**
	 * The extension includes its leading dot.
	 */
	private String fileExtensions;
	private String textName;
	
	OutputType(String name, String fileExtensions, String textName)
	{
		this.name = name;
		this.fileExtensions = fileExtensions;
		this.textName = textName;
	}

	
	public String getName()
	{
		return this.name;
	}

	
	public String getFileExtensions()
	{
		return this.fileExtensions;
	}
	
	public String getTextName()
	{
		return this.textName;
	}
}
