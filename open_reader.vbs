' Opens a PDF in the reader at a page.
' Run by the window's Highlight button: wscript.exe open_reader.vbs "<file>.hl.pdf" <page>
Option Explicit
Dim args
Set args = WScript.Arguments
CreateObject("WScript.Shell").Run "AcroRd32.exe /A ""page=" & args(1) & """ """ & args(0) & """"
